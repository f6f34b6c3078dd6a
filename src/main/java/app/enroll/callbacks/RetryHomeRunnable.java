/*
 * Deferred retry that calls ensureRequirements(1) on the home activity, unless the activity has
 * already been destroyed by the time it runs.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.HomeActivity;

public final class RetryHomeRunnable implements Runnable {
    public final HomeActivity activity;

    public RetryHomeRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isDestroyed()) {
            activity.ensureRequirements(1);
        }
    }
}
