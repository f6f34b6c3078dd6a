package com.galvetro.equarantine;

import android.text.TextUtils;

import app.enroll.callbacks.ScanMatchTask;

import d.f.a.g_2;
import d.f.a.i_2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * The scan callback of VerifyQrScanActivity; this$0 is the activity it reports to.
 */
public class VerifyQrScanActivity$DecodeCallback implements d.f.a.h_2 {
    public final VerifyQrScanActivity this$0;

    public VerifyQrScanActivity$DecodeCallback(VerifyQrScanActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void b(List list) {
        g_2.a(this, list);
    }

    @Override
    public void a(i_2 barcodeResult) {

        // Null or empty results are dropped. The rest are matched by ScanMatchTask on the main
        // thread.
        if(TextUtils.isEmpty(barcodeResult.a.a))
            return;

        AndroidSchedulers.mainThread().scheduleDirect(new ScanMatchTask(this, barcodeResult.a.a));
    }
}
