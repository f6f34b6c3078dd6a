package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest: what one fused request asks for (priority,
 * interval, smallest displacement). Read by FusedLocationProviderClient and the settings check
 * d.d.a.a.d.c.y.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    public long interval = 3600000;
    public float displacement = 0;

    /** Sets the priority. */
    public LocationRequest setPriority(int priority) {
        // Neither this setter nor the others check their value; Play services rejects unknown
        // priorities and negative intervals or distances with IllegalArgumentException.
        this.priority = priority;
        return this;
    }

    /** Sets the update interval in milliseconds. */
    public LocationRequest setInterval(long intervalMs) {
        this.interval = intervalMs;
        return this;
    }

    /** Sets the smallest displacement in meters between updates. */
    public LocationRequest setSmallestDisplacement(float meters) {
        this.displacement = meters;
        return this;
    }
}
