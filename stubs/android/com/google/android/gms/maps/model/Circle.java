/*
 * Stand-in for com.google.android.gms.maps.model.Circle (play-services-maps). The real Google Play
 * services classes need the Google Play services app and do nothing under Robolectric. Made by
 * the stand-in GoogleMap.addCircle.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions options) {
        center = options.getCenter();
        radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    /**
     * The radius in metres.
     */
    public double getRadius() {
        return radius;
    }
}
