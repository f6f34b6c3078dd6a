/*
 * Starts another signal save with the retry count raised by one; a task built with 0 calls
 * saveSignals(1).
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class NextRetryTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int retryCount;

    public NextRetryTask(StartEnrollSignalActivity activity, int retryCount) {
        this.activity = activity;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        activity.saveSignals(retryCount + 1);
    }
}
