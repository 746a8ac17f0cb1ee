/*
 * Stand-in for com.google.android.gms.location.LocationResult (play-services-location). The real
 * Google Play services classes need the Google Play services app and do nothing under
 * Robolectric. CheckinActivity reads getLastLocation() and getLocations(); the stand-in
 * FusedLocationProviderClient makes results with create.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * The locations, oldest first.
     */
    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations);
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * The newest location, or null when there is none.
     */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
