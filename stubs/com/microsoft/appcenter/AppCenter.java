package com.microsoft.appcenter;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for App Center's AppCenter: telemetry stays on the device, in the log. */
public final class AppCenter {
    private static AppCenter instance;

    public static synchronized AppCenter getInstance() {
        if (instance == null) {
            instance = new AppCenter();
        }
        return instance;
    }

    /** Start: logs which services the app starts (the secret is not logged). */
    public void configureAndStartServices(Application application, String appSecret, boolean startFromApp, Class<?>[] services) {
        List<String> names = new ArrayList<>();
        for (Class<?> service : services) {
            names.add(service.getSimpleName());
        }
        // Nothing is started or sent anywhere; App Center would start each service and send its
        // data to its cloud service.
        Log.i("AppCenter", "start " + application.getPackageName() + " services=" + names);
    }
}
