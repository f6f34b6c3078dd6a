/*
 * After a successful login, it closes the loading dialog, opens HomeActivity and finishes the
 * registration screen so that screen leaves the back stack.
 */
package app.enroll.callbacks;

import android.content.Intent;

import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.RegisterInfoActivity;

public final class OpenHomeTask implements Runnable {
    public final RegisterInfoActivity.LoginStateListener owner;

    public OpenHomeTask(RegisterInfoActivity.LoginStateListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RegisterInfoActivity activity = owner.activity;

                        activity.loadingDialog.dismiss();

                        activity.startActivity(new Intent(activity, HomeActivity.class));

                        owner.activity.finish();
                    }
}
