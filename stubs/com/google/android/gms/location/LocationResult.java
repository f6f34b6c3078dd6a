package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/** Stand-in for Play services' LocationResult: the fixes of one delivery, oldest first, in e. */
public final class LocationResult {
    public final List<Location> e;

    public LocationResult(List<Location> locations) {
        this.e = locations;
    }
}
