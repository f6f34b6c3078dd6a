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

import d.d.c.ZxingResult;
import d.f.a.h_2;
import d.f.a.i_2;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for zxing-android-embedded's BarcodeView. The camera is a device, so frames come in
 * through onFrame(Bitmap) and are decoded with zxing core's MultiFormatReader. F the decode mode,
 * G the callback; decoding runs while the preview is resumed (f(), until d() pauses it) and j()
 * has started it with a mode other than NONE. SINGLE stops after the first code, CONTINUOUS
 * keeps going. Callbacks run on the thread that feeds the frame.
 */
public class BarcodeView extends View {

    public enum b_2 { NONE, SINGLE, CONTINUOUS }

    public b_2 F = b_2.NONE;
    public h_2 G;

    // the camera is closed until the first resume
    private boolean paused = true;
    private boolean decoding;
    private final MultiFormatReader reader = new MultiFormatReader();

    public BarcodeView(Context context) {
        super(context);
    }

    /** Pause: the camera closes and decoding stops. */
    public void d() {
        paused = true;
        decoding = false;
    }

    /** Resume: the camera opens and decoding restarts in the current mode. */
    public void f() {
        paused = false;
        j();
    }

    /** Starts decoding in mode F if the camera is open; with mode NONE it stops. */
    public void j() {
        decoding = !paused && F != b_2.NONE;
    }

    /** One camera frame. */
    public void onFrame(Bitmap frame) {
        if (!decoding || F == b_2.NONE || G == null) return;

        int width = frame.getWidth();
        int height = frame.getHeight();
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

        h_2 callback = G;
        if (result != null) {
            if (F == b_2.SINGLE) {
                F = b_2.NONE;
                decoding = false;
            }
            callback.a(new i_2(new ZxingResult(result)));
        }
        if (F != b_2.NONE) {
            callback.b(points);
        }
    }
}
