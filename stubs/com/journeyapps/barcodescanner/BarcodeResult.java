package com.journeyapps.barcodescanner;

import com.google.zxing.Result;

/** Stand-in for zxing-android-embedded's BarcodeResult: one decoded code. */
public class BarcodeResult {
    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    /** The decoded text. */
    public String getText() {
        return result.getText();
    }
}
