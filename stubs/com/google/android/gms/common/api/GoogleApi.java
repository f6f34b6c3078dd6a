package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.ListenerHolder;

/**
 * Stand-in for Play services' GoogleApi, the base of the API clients: g its API
 * client, h the manager that runs its listener calls.
 */
public class GoogleApi {
    public final GoogleApiClient g;
    public final GoogleApiManager h;

    public GoogleApi(Context context) {
        g = new GoogleApiClient(context);
        h = new GoogleApiManager();
    }

    /** Drops the listeners registered under key; true when there were any. */
    public boolean removeListener(ListenerHolder.ListenerKey<?> key) {
        // This base stub drops nothing and always answers false; FusedLocationProviderClient
        // overrides it to really unregister.
        return false;
    }
}
