/*
 * Stand-in for the Google Maps UI settings (play-services-maps). The stand-in map draws no
 * controls, so these settings change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
