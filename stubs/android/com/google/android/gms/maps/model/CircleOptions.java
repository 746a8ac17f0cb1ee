/*
 * Stand-in for com.google.android.gms.maps.model.CircleOptions (play-services-maps). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric. The stand-in map lists circles as text, so colours and stroke width are not kept.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private LatLng center;
    private double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /**
     * The radius in metres.
     */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
