/*
 * Verifies a wristband by scanning its QR code with the camera, showing the user's first wristband
 * code as the one to scan. The camera permission is checked on create; once it is granted,
 * startScanning reveals the prompt views and starts continuous decoding, and each non-empty
 * decoded text goes to ScanMatchTask on the main thread. A second denial of the camera permission
 * ends the screen as failed. The monitor service is bound between onStart and onStop; on connect
 * it schedules a reply timeout for verifyNotificationIndex, and finishVerification reports the
 * result while bound.
 */
package com.galvetro.equarantine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.enroll.callbacks.CameraPermissionClickListener;
import app.enroll.callbacks.ScanMatchTask;
import app.api.ApiSession;
import app.config.model.UserInfo;
import app.monitor.MonitorListener;
import app.support.LocaleManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class VerifyQrScanActivity extends AppCompatActivity {

    public DecoratedBarcodeView barcodeView;

    // Counts camera permission denials; reset when scanning starts
    public int permissionDenials = 0;

    public boolean scanning = false;

    /**
     * Created at field initialization with this activity; startScanning wraps it for the decoder.
     */
    public BarcodeCallback scanCallback = new DecodeCallback(this);

    public BeepManager beepManager;

    public TextView wristbandCountText;

    public TextView promptText;

    public List<String> wristbandCodes;

    public TextView wristbandCodeText;

    public ImageView qrCodeImage;

    public Resources resources;

    public long lastScanTime = -1;

    public boolean serviceBound = false;

    public MonitorListener monitorListener;


    /**
     * Taken from the launching intent, -1 when absent; passed to both monitor calls.
     */
    public int verifyNotificationIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_qrscan);

        // Both the intent and its extras are checked for null before the index is read.
        if(this.getIntent() != null && this.getIntent().getExtras() != null)
            this.verifyNotificationIndex = this.getIntent().getExtras().getInt("verifyNotificationIndex", -1);

        LocaleManager.applyLocale(this);

        this.resources = LocaleManager.resources;

        this.barcodeView = findViewById(R.id.decoratedBarcodeView);

        this.qrCodeImage = this.findViewById(R.id.imgQrCode);

        this.promptText = this.findViewById(R.id.txtPleaseScanWristband);

        this.wristbandCodeText = this.findViewById(R.id.txtWristbandCode);

        this.wristbandCountText = this.findViewById(R.id.txtCountWristband);

        this.barcodeView.setStatusText("");// clears the status text

        this.promptText.setText(this.resources.getString(R.string.please_scan_wristband));

        // hidden until camera permission is granted

        this.qrCodeImage.setVisibility(View.GONE);

        this.promptText.setVisibility(View.GONE);

        this.wristbandCodeText.setVisibility(View.GONE);

        this.wristbandCountText.setVisibility(View.GONE);

        this.wristbandCountText.setText("0");

        this.beepManager = new BeepManager(this);

        // Scan feedback both beeps and vibrates.
        this.beepManager.beepEnabled = true;
        this.beepManager.vibrateEnabled = true;

        boolean hasCameraPermission = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if(hasCameraPermission) {
            this.startScanning();
        } else
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera preview pauses with the screen and resumes in onResume.
        this.barcodeView.getBarcodeView().pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == 100) {

            // An empty grantResults, as when the request is interrupted, counts as a denial.
            boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if(granted) {
                // Resumed here since onResume may have run before the permission was granted.
                this.barcodeView.getBarcodeView().resume();
                this.startScanning();
            }
            else {
                permissionDenials++;
                // Example: the first denial makes permissionDenials 1 and shows a non-cancellable
                // dialog whose OK goes to CameraPermissionClickListener; a second denial makes it
                // 2 and finishes with failure. startScanning resets the count to 0.
                if(permissionDenials < 2)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(this.resources.getString(R.string.please_grant_camera_permission))
                            .setCancelable(false).setPositiveButton(this.resources.getString(R.string.ok),
                            new CameraPermissionClickListener(this));
                    builder.show();

                } else {
                    this.finishVerification(false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        barcodeView.getBarcodeView().resume();
    }

    public final void finishVerification(final boolean success) {

        // finish() does not end this method, and the unbind only happens in onStop, so the report
        // below still goes out when bound; when not bound, the result is not reported.
        this.finish();

        if(serviceBound)
            monitorListener.completeVerification(this.verifyNotificationIndex, success);

    }

    public final void startScanning() {
        this.qrCodeImage.setVisibility(View.VISIBLE);

        this.promptText.setVisibility(View.VISIBLE);

        this.wristbandCodeText.setVisibility(View.VISIBLE);

        this.wristbandCountText.setVisibility(View.VISIBLE);

        ApiSession configurationManager = ApiSession.getInstance(this);

        // User info is loaded again each time scanning starts.
        UserInfo userInfo = configurationManager.loadUserInfo();

        wristbandCodes = userInfo.wristbandCodes;

        permissionDenials = 0;

        // Needs at least one code; an empty list throws here.
        this.wristbandCodeText.setText(wristbandCodes.get(0));

        this.scanning = true;

        // Decode continuously, reporting results to the scan callback
        BarcodeView decoderView = this.barcodeView.getBarcodeView();
        DecoratedBarcodeView.WrappedCallback wrappedCallback = this.barcodeView.new WrappedCallback(this.scanCallback);
        // Continuous mode keeps decoding after each result, so the callback can fire many times;
        // it is set before the decoder thread starts.
        decoderView.decodeMode = BarcodeView.DecodeMode.CONTINUOUS;
        decoderView.callback = wrappedCallback;
        decoderView.startDecoderThread();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound in onStart and unbound in onStop, so monitorListener is used only while
        // serviceBound is true.
        bindService(new Intent(this, QuarantineMonitorService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindService(serviceConnection);
        serviceBound = false;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBound = true;

            QuarantineMonitorService.LocalBinder binder = (QuarantineMonitorService.LocalBinder) service;

            monitorListener = binder.getService().userConfigListener;


            // Each connection, including the one after every onStart, schedules the timeout again
            // for the same index.
            monitorListener.scheduleVerifyReplyTimeout(verifyNotificationIndex);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * The scan callback; activity is the activity it reports to.
     */
    public static class DecodeCallback implements BarcodeCallback {
        public final VerifyQrScanActivity activity;

        public DecodeCallback(VerifyQrScanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void possibleResultPoints(List list) {
            BarcodeCallback.super.possibleResultPoints(list);
        }

        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {

            // Empty or null text is dropped before any work is scheduled.
            if(TextUtils.isEmpty(barcodeResult.getText()))
                return;

            // The match check runs on the main thread with this callback and the decoded text.
            AndroidSchedulers.mainThread().scheduleDirect(new ScanMatchTask(this, barcodeResult.getText()));
        }
    }
}
