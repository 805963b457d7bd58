/*
 * Stand-in for a Google Maps marker image (play-services-maps). The stand-in map draws no
 * markers, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
