/*
 * Stand-in for com.google.android.gms.location.LocationServices (play-services-location). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric. CheckinActivity uses API (for GoogleApiClient.Builder.addApi) and
 * getFusedLocationProviderClient.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
