package c.f.c;

import android.content.Context;

/** Stand-in for AndroidX's ContextCompat (shrunk name); asks the framework Context. */
public class a_2 {
    /** checkSelfPermission: 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED). */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
