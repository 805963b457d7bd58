/*
 * Stand-in for the fused location entry point (play-services-location), which works only through
 * Google Play services on a device. Its client hands on to Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
