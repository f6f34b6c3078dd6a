/*
 * Handles a failed activation on the login screen. It closes the loading dialog and moves the
 * shared session from Failed back to None. It then detaches the login listener from the session
 * and shows an error dialog whose Retry button hands control to RetryClickListener. Because it
 * dismisses and shows dialogs, it has to run on the main thread.
 */
package app.enroll.callbacks;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.api.ApiSession;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.RegisterInfoActivity;

public final class ActivationErrorTask implements Runnable {
    public final RegisterInfoActivity.LoginStateListener owner;

    public ActivationErrorTask(RegisterInfoActivity.LoginStateListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        owner.activity.loadingDialog.dismiss();

                        ApiSession session = owner.activity.sessionManager;

                        // The check and the reset happen together under the session lock, and only
                        // a Failed state is reset, so a state that another thread has already
                        // changed is left as it is.
                        synchronized (session.lock) {
                            if (session.loginState == ApiSession.LoginState.Failed) {
                                session.loginState = ApiSession.LoginState.None;
                            }
                        }

                        owner.activity.sessionManager.stateListener = null;

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                owner.activity
                        );
                        String message = owner.activity.resources.getString(R.string.error_activation);
                        AlertController.AlertParams params = builder.P;
                        params.mMessage = message;
                        params.mCancelable = false;
                        builder.setPositiveButton(
                                owner.activity.resources.getText(R.string.retry),
                                new RetryClickListener(owner)
                        );
                        builder.show();
                    }
}
