package androidx.core.app;

import android.app.Activity;

/** Stand-in for AndroidX's ActivityCompat; hands the request to the framework Activity. */
public class ActivityCompat {
    /** The result comes back in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No check for null or empty permission names here, unlike AndroidX, which throws
        // IllegalArgumentException for them.
        activity.requestPermissions(permissions, requestCode);
    }
}
