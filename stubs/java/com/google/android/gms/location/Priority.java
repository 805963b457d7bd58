/*
 * Stand-in for the location request priorities (play-services-location). The stand-in request
 * keeps no priority; the name is what the app passes.
 */
package com.google.android.gms.location;

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
