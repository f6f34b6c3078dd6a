/*
 * A Runnable that ends the verification screen through the DecodeCallback it belongs to.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.VerifyQrScanActivity;

/**
 * Scheduled one second after the final wristband code matches; ends verification with a successful
 * result.
 */
public final class FinishVerificationRunnable implements Runnable {
    public final VerifyQrScanActivity.DecodeCallback owner;

    public FinishVerificationRunnable(VerifyQrScanActivity.DecodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The activity is reached through the owner when the task runs, not captured at
        // construction.
        owner.activity.finishVerification(true);
    }
}
