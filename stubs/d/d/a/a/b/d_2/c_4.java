package d.d.a.a.b.d_2;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (shrunk name). The fused location stand-in works
 * on the framework's LocationManager, so it is available (0) when the device has one.
 */
public final class c_4 {
    public static int c(Context context) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null ? 0 : 1;
    }
}
