package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' FusedLocationProviderClient, on the framework's
 * LocationManager. Each requestLocationUpdates(request, callback, looper) registers one framework listener under the
 * callback's listener key; as in the library, a new request for the same callback replaces the
 * one before. removeListener (run by the unregister call j0) drops it.
 */
public class FusedLocationProviderClient extends GoogleApi {
    private final LocationManager locationManager;
    private final Map<ListenerHolder.ListenerKey<?>, LocationListener> registrations = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Requests updates for the callback, delivered on looper: the first enabled provider in the
     * priority's order (high accuracy: GPS then network; otherwise network then GPS), or, when
     * none is on, the first that exists, which delivers once it is turned on.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        String provider = chooseProvider(request.priority);
        if (provider == null) return;

        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String name) {
                // Availability here follows only the one chosen provider turning on or off, where
                // Play services reports on fused location as a whole.
                callback.onLocationAvailability(new LocationAvailability(LocationAvailability.AVAILABLE));
            }

            @Override
            public void onProviderDisabled(String name) {
                callback.onLocationAvailability(new LocationAvailability(LocationAvailability.UNAVAILABLE));
            }
        };

        ListenerHolder.ListenerKey<LocationCallback> key = new ListenerHolder.ListenerKey<>(callback, LocationCallback.class.getSimpleName());
        LocationListener replaced;
        synchronized (registrations) {
            replaced = registrations.put(key, listener);
        }
        if (replaced != null) locationManager.removeUpdates(replaced);
        locationManager.requestLocationUpdates(provider, request.interval, request.displacement, listener, looper);
    }

    @Override
    public boolean removeListener(ListenerHolder.ListenerKey<?> key) {
        LocationListener listener;
        synchronized (registrations) {
            listener = registrations.remove(key);
        }
        if (listener == null) return false;
        locationManager.removeUpdates(listener);
        return true;
    }

    private String chooseProvider(int priority) {
        // Any priority other than high accuracy, including Play services' low-power and no-power
        // levels, is served network first; the passive provider is never used.
        String[] order = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        for (String provider : order) {
            if (locationManager.isProviderEnabled(provider)) return provider;
        }
        List<String> existing = locationManager.getAllProviders();
        for (String provider : order) {
            if (existing.contains(provider)) return provider;
        }
        return null;
    }
}
