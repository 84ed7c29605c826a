/*
 * Stand-in for the client of Google Play services, a program on the device that is not here: the
 * receiver of location updates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
