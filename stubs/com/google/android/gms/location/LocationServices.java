/*
 * Stand-in for the client of Google Play services, a program on the device that is not here: the
 * location services. The fused provider hands on to Android's LocationManager, and the settings
 * check always succeeds.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Object API = new Object();
    public static final FusedLocationProvider FusedLocationApi = new FusedLocationProvider();
    public static final Settings SettingsApi = new Settings();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static class FusedLocationProvider {

        private final Map<LocationListener, android.location.LocationListener> forwards = new HashMap<>();

        /** The newest last known location of the enabled providers, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager lm = locationManager(client);
            Location newest = null;
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forward = listener::onLocationChanged;
            forwards.put(listener, forward);
            LocationManager lm = locationManager(client);
            for (String provider : lm.getProviders(true)) {
                // Only the interval and smallest displacement are passed on. The priority and
                // fastest interval, which the real fused provider uses, are dropped, and updates
                // come separately from each enabled provider.
                lm.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forward);
            }
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = forwards.remove(listener);
            if (forward != null) {
                locationManager(client).removeUpdates(forward);
            }
        }
    }

    public static class Settings {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
        }
    }
}
