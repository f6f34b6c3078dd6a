/*
 * Passes runCountdown the enrollWristbandTimeSec setting together with a WristbandRetryTask that
 * carries the same attempt number; that task checks the wristbands found and decides what comes
 * next.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class EnrollWristbandTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int attempt;

    public EnrollWristbandTask(StartEnrollSignalActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        activity.runCountdown(
                activity.enrollmentSettings.enrollWristbandTimeSec,
                new WristbandRetryTask(activity, attempt)
        );
    }
}
