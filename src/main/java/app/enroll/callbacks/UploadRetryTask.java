package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * Continues with the following step: a task built with step 2 calls uploadEnrollment(3).
 */
public final class UploadRetryTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int step;

    public UploadRetryTask(StartEnrollSignalActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        this.activity.uploadEnrollment(this.step + 1);
    }
}
