/*
 * Stand-in for com.google.android.gms.location.LocationCallback (play-services-location). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric. CheckinActivity subclasses it and overrides onLocationResult, calling super.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
