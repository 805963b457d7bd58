/*
 * Stand-in for the Google Maps options (play-services-maps). The app builds them but hands them to
 * no map, so they keep nothing.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    public GoogleMapOptions mapType(int mapType) {
        return this;
    }
}
