/*
 * Stand-in for the client of Google Play services, a program on the device that is not here: the
 * reason a connection failed; this client never fails to connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
