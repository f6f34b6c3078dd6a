/*
 * Handles one decoded QR result during wristband verification. While scanning is on, it accepts at
 * most one scan per second, beeps, and compares the code with the next expected wristband code.
 * permissionDenials is both the index of that expected code and the count of matched bands. On a
 * match, scanning stops and the count is shown; one second later on the main thread, verification
 * either finishes or resumes.
 */
package app.enroll.callbacks;

import android.os.SystemClock;
import android.widget.Toast;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.VerifyQrScanActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public final class ScanMatchTask implements Runnable {
    public final String scannedCode;
    public final VerifyQrScanActivity.DecodeCallback owner;

    public ScanMatchTask(VerifyQrScanActivity.DecodeCallback owner, String scannedCode) {
        this.owner = owner;
        this.scannedCode = scannedCode;
    }

    @Override
    public final void run() {
        // Results that arrive while scanning is false, such as during the one-second pause after a
        // match, are dropped.
        if (owner.activity.scanning) {
            // elapsedRealtime is monotonic, so wall-clock changes do not distort the gap; a
            // lastScanTime of -1 means no scan has been accepted yet.
            long currentTime = SystemClock.elapsedRealtime();
            VerifyQrScanActivity activity = owner.activity;
            // accept at most one scan per second
            if (activity.lastScanTime == -1 || currentTime - activity.lastScanTime >= 1000) {
                activity.lastScanTime = currentTime;
                activity.beepManager.playBeepSoundAndVibrate();
                // Codes must match in list order: with codes [A, B] and one match so far, only B
                // is accepted. A mismatch shows a toast and leaves the index unchanged.
                if (!scannedCode.equals(activity.wristbandCodes.get(activity.permissionDenials))) {
                    Toast.makeText(activity, activity.resources.getString(R.string.error_unmatched_wristband_code), Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.permissionDenials = activity.permissionDenials + 1;
                activity.scanning = false;
                activity.wristbandCountText.setText(String.valueOf(activity.permissionDenials));
                // With two codes, the second match raises the count to 2, which equals the list
                // size, so verification finishes.
                if (activity.permissionDenials == activity.wristbandCodes.size()) {
                    AndroidSchedulers.mainThread().scheduleDirect(new FinishVerificationRunnable(owner), 1, TimeUnit.SECONDS);
                } else {
                    AndroidSchedulers.mainThread().scheduleDirect(new ResumeScanRunnable(owner), 1, TimeUnit.SECONDS);
                }
            }
        }
    }
}
