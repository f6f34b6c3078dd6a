package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;

/** Stand-in for Play services' SettingsClient; its checks run through its API client g. */
public class SettingsClient extends GoogleApi {
    public SettingsClient(Context context) {
        super(context);
    }
}
