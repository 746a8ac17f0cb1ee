/*
 * Stand-in for com.google.android.gms.location.LocationRequest (play-services-location). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric. The stand-in FusedLocationProviderClient reads only the interval: its fixes always
 * come from the GPS provider, so the priority and the fastest interval change nothing.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
