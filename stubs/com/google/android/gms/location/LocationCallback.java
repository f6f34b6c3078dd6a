package com.google.android.gms.location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/**
 * Stand-in for Play services' LocationCallback: onLocationAvailability when fixes come or
 * go, onLocationResult for each delivery. Both do nothing unless overridden.
 */
public abstract class LocationCallback {
    public void onLocationAvailability(LocationAvailability availability) {}

    public void onLocationResult(LocationResult result) {}
}
