package com.google.android.gms.location;

/** Stand-in for Play services' LocationSettingsResponse; the callers read nothing from it. */
public class LocationSettingsResponse {
}
