package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for zxing-android-embedded's BarcodeView. The camera is a device, so frames come in
 * through onFrame(Bitmap) and are decoded with zxing core's MultiFormatReader. Decoding runs while
 * the preview is resumed (resume(), until pause()) and startDecoderThread() has started it with a
 * decodeMode other than NONE. SINGLE stops after the first code, CONTINUOUS keeps going. Callbacks run on the thread that feeds the frame.
 */
public class BarcodeView extends View {

    public enum DecodeMode { NONE, SINGLE, CONTINUOUS }

    public DecodeMode decodeMode = DecodeMode.NONE;
    public BarcodeCallback callback;

    // the camera is closed until the first resume
    private boolean paused = true;
    private boolean decoding;
    private final MultiFormatReader reader = new MultiFormatReader();

    public BarcodeView(Context context) {
        super(context);
    }

    /** Pause: the camera closes and decoding stops. */
    public void pause() {
        paused = true;
        decoding = false;
    }

    /** Resume: the camera opens and decoding restarts in the current mode. */
    public void resume() {
        paused = false;
        startDecoderThread();
    }

    /** Starts decoding in decodeMode if the camera is open; with mode NONE it stops. */
    public void startDecoderThread() {
        decoding = !paused && decodeMode != DecodeMode.NONE;
    }

    /** One camera frame. */
    public void onFrame(Bitmap frame) {
        if (!decoding || decodeMode == DecodeMode.NONE || callback == null) return;

        int width = frame.getWidth();
        int height = frame.getHeight();
        // The whole frame is decoded, where zxing-android-embedded decodes only the part inside
        // its framing rectangle.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);

        List<ResultPoint> points = new ArrayList<>();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) points::add);

        Result result = null;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException noCode) {
            // no code in this frame
        } finally {
            reader.reset();
        }

        BarcodeCallback callback = this.callback;
        if (result != null) {
            // The mode drops to NONE before barcodeResult is called, so a callback that restarts
            // decoding keeps it running; zxing-android-embedded calls back first and stops
            // decoding after.
            if (decodeMode == DecodeMode.SINGLE) {
                decodeMode = DecodeMode.NONE;
                decoding = false;
            }
            callback.barcodeResult(new BarcodeResult(result));
        }
        if (decodeMode != DecodeMode.NONE) {
            callback.possibleResultPoints(points);
        }
    }
}
