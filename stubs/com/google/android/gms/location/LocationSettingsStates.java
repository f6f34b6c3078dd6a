package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationSettingsStates: which framework providers were on when the
 * settings check (d.d.a.a.d.c.y) ran.
 */
public final class LocationSettingsStates {
    public final boolean gpsUsable;
    public final boolean networkUsable;

    public LocationSettingsStates(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }
}
