package d.f.a;

import com.google.zxing.ResultPoint;

import java.util.List;

/** Stand-in for the default body of BarcodeCallback's possible-points call (shrunk name). */
public final class g_2 {
    /** The default: possible result points are ignored. */
    public static void a(h_2 callback, List<ResultPoint> resultPoints) {}
}
