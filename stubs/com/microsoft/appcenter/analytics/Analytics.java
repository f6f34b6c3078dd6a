package com.microsoft.appcenter.analytics;

import android.util.Log;

/** Stand-in for App Center Analytics: an event goes to the log. */
public final class Analytics {
    /** trackEvent. */
    public static void u(String name, d.h.a.p.e_2 properties, int flags) {
        Log.i("Analytics", name + " " + properties + " flags=" + flags);
    }
}
