/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps). The real Google Play
 * services classes need the Google Play services app and do nothing under Robolectric. Written
 * from CheckinActivity's calls. It keeps the camera position, markers and circles and lists them
 * as text in its SupportMapFragment's view; camera changes take effect at once, without animation.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private TextView view;

    GoogleMap() {
    }

    /**
     * The view the map is listed in, or null while the fragment has none.
     */
    void setView(TextView view) {
        this.view = view;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        show();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        show();
        return circle;
    }

    /**
     * Removes every marker and circle.
     */
    public void clear() {
        markers.clear();
        circles.clear();
        show();
    }

    /**
     * The stand-in map shows no location dot, so this changes nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("Map: ").append(format(cameraPosition.target))
                .append(String.format(Locale.US, ", zoom %.1f", cameraPosition.zoom));
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle())
                    .append(" at ").append(format(marker.getPosition()));
        }
        for (Circle circle : circles) {
            text.append(String.format(Locale.US, "\nCircle: %.0f m around ", circle.getRadius()))
                    .append(format(circle.getCenter()));
        }
        view.setText(text);
    }

    private static String format(LatLng latLng) {
        return String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
    }
}
