/*
 * Runnable with the same steps as FinishActivityRunnable: if the service is bound it reports
 * onUserConfigChanged(false), and either way it finishes the enrollment activity.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class FinishEnrollRunnable implements Runnable {
    public final StartEnrollSignalActivity activity;

    public FinishEnrollRunnable(StartEnrollSignalActivity activity) {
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
