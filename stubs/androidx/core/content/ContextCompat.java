package androidx.core.content;

import android.content.Context;

/** Stand-in for AndroidX's ContextCompat; asks the framework Context. */
public class ContextCompat {
    /** 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED). */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
