/*
 * A Runnable that starts a new login attempt on the RegisterInfoActivity of the given
 * LoginStateListener.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.RegisterInfoActivity;

/**
 * Restarts login on the owning activity. RetryClickListener schedules it after a delay.
 */
public final class LoginRetryTask implements Runnable {
    public final RegisterInfoActivity.LoginStateListener owner;

    public LoginRetryTask(RegisterInfoActivity.LoginStateListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        RegisterInfoActivity activity = owner.activity;

                        // startLogin resets the session's login state and listener, so the retry
                        // runs as a fresh attempt.
                        activity.startLogin();
                    }
}
