/*
 * Stand-in for the client of Google Play services, a program on the device that is not here: the
 * status codes of a settings check.
 */
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
}
