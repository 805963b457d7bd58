/*
 * Stand-in for the Google Maps marker-image factory (play-services-maps).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_VIOLET = 270.0F;

    private BitmapDescriptorFactory() {
    }

    /** The default marker in the given hue; the stand-in map draws none. */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
