/*
 * Resumes QR scanning on the verification screen after a delay. It sets the activity's scanning
 * flag and shows the wristband code at index permissionDenials.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.VerifyQrScanActivity;

/**
 * Scheduled one second after a matched scan when more codes remain.
 */
public final class ResumeScanRunnable implements Runnable {
    public final VerifyQrScanActivity.DecodeCallback owner;

    public ResumeScanRunnable(VerifyQrScanActivity.DecodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // re-enable scanning and show the code expected next
        VerifyQrScanActivity activity = this.owner.activity;
        // Scanning is switched on before the text is set; the code shown is read from the list
        // when this runs, not when it was scheduled.
        activity.scanning = true;
        // permissionDenials indexes the next expected code, so it must stay below
        // wristbandCodes.size().
        activity.wristbandCodeText.setText(activity.wristbandCodes.get(activity.permissionDenials));
    }
}
