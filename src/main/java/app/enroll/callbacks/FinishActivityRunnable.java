/*
 * Runnable that reports onUserConfigChanged(false) to the monitor listener when the service is
 * bound, then finishes the enrollment activity.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * The serviceBound check comes first so the listener is used only while the service connection is
 * up.
 */
public final class FinishActivityRunnable implements Runnable {
    public final StartEnrollSignalActivity activity;

    public FinishActivityRunnable(StartEnrollSignalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.serviceBound) {
            activity.monitorListener.onUserConfigChanged(false);
        }
        activity.finish();
    }
}
