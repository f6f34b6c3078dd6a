package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationAvailability: h is the status, below 1000 when fixes can be
 * had, 1000 when they cannot.
 */
public final class LocationAvailability {
    public static final int AVAILABLE = 0;
    public static final int UNAVAILABLE = 1000;

    public final int h;

    public LocationAvailability(int status) {
        this.h = status;
    }
}
