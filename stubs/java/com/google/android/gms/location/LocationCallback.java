/*
 * Stand-in for the fused location callback (play-services-location): the stand-in
 * FusedLocationProviderClient hands it each location update.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
