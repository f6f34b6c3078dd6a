package com.google.android.gms.location;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

/**
 * Stand-in for Play services' LocationSettingsRequest: the requests to check. The
 * always-show and BLE flags and the extra configuration only shape the real settings dialog.
 */
public class LocationSettingsRequest {
    public final List<LocationRequest> requests;

    public LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
        this.requests = requests;
    }
}
