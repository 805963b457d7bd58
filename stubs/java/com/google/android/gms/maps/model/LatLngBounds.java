/*
 * Stand-in for the Google Maps latitude and longitude bounds (play-services-maps): the smallest box
 * holding the points included in its builder.
 */
package com.google.android.gms.maps.model;

/**
 * Unlike the library, which can choose a box across the 180th meridian and centres such boxes
 * there, this stub never wraps longitude.
 */
public final class LatLngBounds {
    private final LatLng mSouthwest;
    private final LatLng mNortheast;

    private LatLngBounds(LatLng southwest, LatLng northeast) {
        mSouthwest = southwest;
        mNortheast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((mSouthwest.latitude + mNortheast.latitude) / 2,
                (mSouthwest.longitude + mNortheast.longitude) / 2);
    }

    public static final class Builder {
        private double mSouth = Double.POSITIVE_INFINITY;
        private double mWest = Double.POSITIVE_INFINITY;
        private double mNorth = Double.NEGATIVE_INFINITY;
        private double mEast = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            mWest = Math.min(mWest, point.longitude);
            mEast = Math.max(mEast, point.longitude);
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            if (mSouth > mNorth) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
