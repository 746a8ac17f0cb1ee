/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps). The real Google Play
 * services classes need the Google Play services app and do nothing under Robolectric.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
