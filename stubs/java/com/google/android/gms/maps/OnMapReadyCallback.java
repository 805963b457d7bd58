/*
 * Stand-in for the Google Maps ready callback (play-services-maps): SupportMapFragment hands its
 * GoogleMap to it.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
