package com.google.android.gms.common.api;

import android.content.Context;

import d.d.a.a.d.c.y;

/**
 * Stand-in for Play services' GoogleApiClient: runs calls against the device;
 * enqueue(call) runs the call and hands it back with its result set.
 */
public class GoogleApiClient {
    public final Context context;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    public y enqueue(y call) {
        // The call runs at once on the caller's thread, where Play services queues it to run
        // later.
        call.run();
        return call;
    }
}
