/*
 * Retry button handler for the activation error dialog: it shows the loading indicator at once,
 * then runs LoginRetryTask on the main thread three seconds later.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;

import com.galvetro.equarantine.RegisterInfoActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final RegisterInfoActivity.LoginStateListener owner;

    public RetryClickListener(RegisterInfoActivity.LoginStateListener owner) {this.owner = owner;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RegisterInfoActivity activity = owner.activity;
        // Loading is shown before the delay so the screen shows progress during the three-second
        // wait.
        activity.showLoading();

                                // Retry the login after a short delay.
                                AndroidSchedulers.mainThread().scheduleDirect(new LoginRetryTask(owner), 3, TimeUnit.SECONDS);

    }
}
