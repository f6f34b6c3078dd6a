package com.galvetro.equarantine;

import android.text.TextUtils;

import app.enroll.callbacks.ScanMatchTask;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * The scan callback of VerifyQrScanActivity; this$0 is the activity it reports to.
 */
public class VerifyQrScanActivity$DecodeCallback implements BarcodeCallback {
    public final VerifyQrScanActivity this$0;

    public VerifyQrScanActivity$DecodeCallback(VerifyQrScanActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void possibleResultPoints(List list) {
        BarcodeCallback.super.possibleResultPoints(list);
    }

    @Override
    public void barcodeResult(BarcodeResult barcodeResult) {

        // Null or empty results are dropped. The rest are matched by ScanMatchTask on the main
        // thread.
        if(TextUtils.isEmpty(barcodeResult.getText()))
            return;

        AndroidSchedulers.mainThread().scheduleDirect(new ScanMatchTask(this, barcodeResult.getText()));
    }
}
