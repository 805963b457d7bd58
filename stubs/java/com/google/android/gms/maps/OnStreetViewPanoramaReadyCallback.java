/*
 * Stand-in for the Street View ready callback (play-services-maps):
 * SupportStreetViewPanoramaFragment hands its StreetViewPanorama to it.
 */
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
