/*
 * A dialog click listener for the enrollment screen. It closes the dialog, then has the activity
 * check its permissions and start again, whichever button was pressed.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;

import com.galvetro.equarantine.StartEnrollSignalActivity;

import java.util.Objects;

public final class RecheckPermissionsClickListener implements DialogInterface.OnClickListener {
    public final StartEnrollSignalActivity activity;

    public RecheckPermissionsClickListener(StartEnrollSignalActivity activity) {this.activity=activity;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Fails fast with NullPointerException, before the dialog is dismissed, when no activity
        // was given.
        Objects.requireNonNull(activity);
        // Closes the dialog first, then rechecks permissions and starts again.
        dialogInterface.dismiss();

                            activity.checkPermissionsAndStart();

        }
}
