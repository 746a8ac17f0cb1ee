/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric; see SupportMapFragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
