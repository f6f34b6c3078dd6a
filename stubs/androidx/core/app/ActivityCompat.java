package androidx.core.app;

import android.app.Activity;

/** Stand-in for AndroidX's ActivityCompat; the same call as its shrunk name c.f.b.a_2.b. */
public class ActivityCompat extends c.f.b.a_2 {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        b(activity, permissions, requestCode);
    }
}
