/*
 * Shows a camera barcode preview, decodes one code and hands a valid wristband code, as its serial
 * number, to the registration screen. onCreate localizes the prompt and calls startScan, which
 * either requests camera permission with request code 100 or arms the decoder.
 * onRequestPermissionsResult calls startScan again once permission is granted. A decoded text goes
 * from scanCallback to onCodeRead. A text the Wristband constructor rejects, or a refused
 * permission, ends in showScanFailed, whose retry button is handled by ScanWristbandClickListener.
 * onResume and onPause tie the camera preview to the activity's lifecycle.
 */
package com.galvetro.equarantine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.enroll.callbacks.ScanWristbandClickListener;
import app.support.LocaleManager;
import app.wifi.scan.model.Wristband;

import java.util.List;

/**
 * Reads the QR code on the user's wristband. A wristband code goes on to RegisterInfoActivity;
 * anything else, or a denied camera, shows a dialog whose button scans again.
 */
public class ScanWristbandActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the serial number goes to RegisterInfoActivity; the receiving
     * screen must read the same key.
     */
    public static final String EXTRA_WRISTBAND_CODE = "wristbandCode";

    public DecoratedBarcodeView barcodeView;
    public TextView promptText;
    public Resources resources;

    /**
     * Forwards each decoded result's text to onCodeRead; possibleResultPoints only defers to the
     * interface's default.
     */
    public BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void possibleResultPoints(List list) {
            BarcodeCallback.super.possibleResultPoints(list);
        }

        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            onCodeRead(barcodeResult.getText());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_wristband);

        // The stored language is loaded before applyLocale so that LocaleManager.resources hold
        // that locale; every string on this screen, dialogs included, comes from these resources.
        LocaleManager.getLanguage(this);
        LocaleManager.applyLocale(this);
        this.resources = LocaleManager.resources;

        this.barcodeView = findViewById(R.id.decoratedBarcodeView);
        this.promptText = findViewById(R.id.txtPleaseScanWristband);

        // Blanking the decorated view's own status text leaves promptText as the only prompt on
        // screen.
        this.barcodeView.setStatusText("");
        this.promptText.setText(this.resources.getString(R.string.please_scan_wristband));

        startScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview follows the activity's lifecycle, so the camera is paused while the screen
        // is in the background.
        this.barcodeView.getBarcodeView().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.barcodeView.getBarcodeView().pause();
    }

    /** Decodes one code once camera permission is granted; asks for it otherwise. */
    public final void startScan() {
        // Without the permission nothing is armed here; the user's answer arrives in
        // onRequestPermissionsResult under code 100.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 100);
            return;
        }
        BarcodeView decoderView = this.barcodeView.getBarcodeView();
        // SINGLE mode delivers one result and then stops decoding, so onCodeRead runs at most once
        // per startScan call, and scanning again needs a new startScan.
        decoderView.decodeMode = BarcodeView.DecodeMode.SINGLE;
        decoderView.callback = this.barcodeView.new WrappedCallback(this.scanCallback);
        decoderView.startDecoderThread();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers to any other request code are not this screen's camera request and are ignored.
        if (requestCode != 100) {
            return;
        }
        // An empty grantResults, as for an interrupted request, counts as a denial and shows the
        // dialog.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            showScanFailed(this.resources.getString(R.string.please_grant_camera_permission));
        }
    }

    public final void onCodeRead(String text) {
        Wristband wristband;
        try {
            // The Wristband constructor acts as the validator: an IllegalArgumentException means
            // the scanned text is not a wristband code.
            wristband = new Wristband(text);
        } catch (IllegalArgumentException notWristband) {
            showScanFailed(this.resources.getString(R.string.error_not_wristband_code));
            return;
        }
        Intent intent = new Intent(this, RegisterInfoActivity.class);
        // The normalized serial number is passed on, not the raw scanned text.
        intent.putExtra(EXTRA_WRISTBAND_CODE, wristband.toSerialNumber());
        startActivity(intent);
        // Finishing removes the scanner from the back stack, so Back from registration does not
        // return to it.
        finish();
    }

    public final void showScanFailed(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message and the cancelable flag are set on the builder's params directly; with the
        // dialog not cancelable, the retry button is the only way to close it.
        builder.P.mMessage = message;
        builder.P.mCancelable = false;
        builder.setPositiveButton(this.resources.getText(R.string.retry), new ScanWristbandClickListener(this));
        builder.show();
    }
}
