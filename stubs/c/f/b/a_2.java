package c.f.b;

import android.app.Activity;

/** Stand-in for AndroidX's ActivityCompat (shrunk name); hands the request to the framework Activity. */
public class a_2 {
    /** requestPermissions: the result comes back in the activity's onRequestPermissionsResult. */
    public static void b(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
