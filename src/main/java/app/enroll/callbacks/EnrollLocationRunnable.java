package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class EnrollLocationRunnable implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int attempt;

    public EnrollLocationRunnable(StartEnrollSignalActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        // Starts a countdown of enrollLocationTimeSec from the enrollment settings, handing it an
        // EnrollRetryTask for the same attempt.
        activity.runCountdown(activity.enrollmentSettings.enrollLocationTimeSec, new EnrollRetryTask(activity, this.attempt));
    }
}
