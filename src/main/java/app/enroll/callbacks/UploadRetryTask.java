/*
 * A Runnable that retries the enrollment upload on StartEnrollSignalActivity, passing the next
 * attempt number.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * Retries the upload: a task built with retryCount 2 calls uploadEnrollment(3).
 */
public final class UploadRetryTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    /**
     * The number of the attempt that led to this retry; run adds one to it.
     */
    public final int retryCount;

    public UploadRetryTask(StartEnrollSignalActivity activity, int retryCount) {
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        this.activity.uploadEnrollment(this.retryCount + 1);
    }
}
