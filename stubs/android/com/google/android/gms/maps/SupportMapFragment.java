/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps). The real one
 * needs the Google Play services app: under Robolectric it only shows a "won't run without Google
 * Play services" text and getMapAsync never calls back. This one is a plain androidx Fragment
 * (usable from a <fragment> tag) that draws no map: its view is a light green box listing, as
 * text, the camera position and the markers and circles on its GoogleMap. getMapAsync posts the
 * callback to the main looper, as the real one calls back later on the main thread; every call
 * gets the same GoogleMap.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(0xFFC8E6C9);
        view.setTextColor(Color.BLACK);
        map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.setView(null);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
