/*
 * Stand-in for com.google.android.gms.location.LocationListener (play-services-location). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric. CheckinActivity implements it but never registers itself, so nothing calls it.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
