/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps). The real Google Play
 * services classes need the Google Play services app and do nothing under Robolectric. Made by
 * CameraUpdateFactory; GoogleMap applies it to its camera position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** The new target, or null to keep the current one. */
    private final LatLng target;
    /** The new zoom, or NaN to keep the current one. */
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return new CameraPosition.Builder()
                .target(target != null ? target : current.target)
                .zoom(Float.isNaN(zoom) ? current.zoom : zoom)
                .build();
    }
}
