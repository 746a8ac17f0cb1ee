/*
 * Stand-in for com.google.android.gms.maps.UiSettings (play-services-maps). The real Google Play
 * services classes need the Google Play services app and do nothing under Robolectric. The
 * stand-in map has no zoom controls, map toolbar or my-location button, so these settings change
 * nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
