/*
 * Stand-in for a Street View panorama (play-services-maps), which draws only through Google Play
 * services on a device. It draws nothing and keeps the position the app gives it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class StreetViewPanorama {
    private LatLng mPosition;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    /** No street names are drawn. */
    public void setStreetNamesEnabled(boolean enabled) {
    }

    /** The position last set, or null. */
    public LatLng getPosition() {
        return mPosition;
    }
}
