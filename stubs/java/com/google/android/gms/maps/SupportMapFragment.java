/*
 * Stand-in for the Google Maps fragment (play-services-maps), which draws only through Google Play
 * services on a device. It shows a plain view and hands its GoogleMap, which keeps what the app
 * puts on it, to each getMapAsync callback on the main thread once that view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();
    private final List<OnMapReadyCallback> mCallbacks = new ArrayList<>();

    public void getMapAsync(OnMapReadyCallback callback) {
        mCallbacks.add(callback);
        deliverMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's controls sit in a RelativeLayout under ids 1 and 2; MapsFragment moves the
        // second, the location button, to the bottom.
        RelativeLayout view = new RelativeLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4D8);
        View controls = new View(inflater.getContext());
        controls.setId(1);
        view.addView(controls);
        View locationButton = new View(inflater.getContext());
        locationButton.setId(2);
        view.addView(locationButton);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverMap();
    }

    private void deliverMap() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Without a view the map is not ready yet; onViewCreated delivers it then.
            if (getView() == null) {
                return;
            }
            while (!mCallbacks.isEmpty()) {
                mCallbacks.remove(0).onMapReady(mMap);
            }
        });
    }
}
