/*
 * RxJava completion action for signal enrollment. It closes the dialog and, if the monitor service
 * is bound, reports onUserConfigChanged(true). It then shows the completion message for 2000 ms
 * and finishes the activity.
 */
package app.enroll.callbacks;

import androidx.appcompat.app.AlertDialog;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.StartEnrollSignalActivity;

import io.reactivex.functions.Action;

public final class EnrollCompleteAction implements Action {
    public final StartEnrollSignalActivity activity;
    public final AlertDialog dialog;

    public EnrollCompleteAction(StartEnrollSignalActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        // The listener is called only while serviceBound is set, so an unbound service is skipped.
        if (activity.serviceBound) {
            activity.monitorListener.onUserConfigChanged(true);
        }
        activity.showTimedDialog(activity.resources.getString(R.string.signal_enrollment_has_completed), 2000, false, () -> activity.finish());
    }
}
