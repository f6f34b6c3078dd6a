package com.microsoft.appcenter.analytics;

import android.util.Log;

/** Stand-in for App Center Analytics: an event goes to the log. */
public final class Analytics {
    public static void trackEvent(String name, EventProperties properties, int flags) {
        Log.i("Analytics", name + " " + properties + " flags=" + flags);
    }
}
