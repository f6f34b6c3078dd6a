package com.microsoft.appcenter.crashes;

import android.util.Log;

import java.util.Map;

/** Stand-in for App Center Crashes: a handled error goes to the log. */
public final class Crashes {
    public static void trackError(Throwable error, Map<String, String> properties, Iterable<?> attachments) {
        // Attachments are dropped here, while App Center uploads them with the error report.
        Log.e("Crashes", "trackError properties=" + properties, error);
    }
}
