package d.h.a;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for App Center's AppCenter (shrunk name): telemetry stays on the device, in the log. */
public final class j_2 {
    private static j_2 instance;

    public static synchronized j_2 d() {
        if (instance == null) {
            instance = new j_2();
        }
        return instance;
    }

    /** Start: logs which services the app starts (the secret is not logged). */
    public void b(Application application, String appSecret, boolean startFromApp, Class<?>[] services) {
        List<String> names = new ArrayList<>();
        for (Class<?> service : services) {
            names.add(service.getSimpleName());
        }
        Log.i("AppCenter", "start " + application.getPackageName() + " services=" + names);
    }
}
