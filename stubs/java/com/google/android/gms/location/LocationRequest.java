/*
 * Stand-in for a fused location request (play-services-location). LocationManager takes one
 * interval and asks every provider, so the stand-in keeps only the interval.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    final long mIntervalMillis;

    private LocationRequest(long intervalMillis) {
        mIntervalMillis = intervalMillis;
    }

    public static final class Builder {
        private final long mIntervalMillis;

        public Builder(int priority, long intervalMillis) {
            mIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(mIntervalMillis);
        }
    }
}
