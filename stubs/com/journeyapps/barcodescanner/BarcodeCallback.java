package com.journeyapps.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Stand-in for zxing-android-embedded's BarcodeCallback: barcodeResult(result) for each decoded
 * code, possibleResultPoints(points) the points a frame's decode found on the way (ignored unless
 * overridden).
 */
public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    default void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
