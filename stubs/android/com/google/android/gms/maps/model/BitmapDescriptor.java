/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric. The stand-in map lists markers as text, so an icon holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
