/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps). The real Google Play
 * services classes need the Google Play services app and do nothing under Robolectric. Made by
 * the stand-in GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
