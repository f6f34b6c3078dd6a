package d.f.a;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Stand-in for zxing-android-embedded's BarcodeCallback (shrunk name): a(result) for each decoded
 * code, b(points) the points a frame's decode found on the way.
 */
public interface h_2 {
    void a(i_2 result);

    void b(List<ResultPoint> resultPoints);
}
