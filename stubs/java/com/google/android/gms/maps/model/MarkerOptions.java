/*
 * Stand-in for the Google Maps marker options (play-services-maps): what the stand-in GoogleMap
 * keeps of a marker it adds.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng mPosition;
    String mTitle;
    String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    /** The stand-in map draws no marker images. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
