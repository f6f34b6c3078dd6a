/*
 * Error handler for an upload: it receives the error object but never inspects it, and turns the
 * failure into a timed notice followed by another upload attempt.
 */
package app.enroll.callbacks;

import androidx.appcompat.app.AlertDialog;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.StartEnrollSignalActivity;

import io.reactivex.functions.Consumer;

/**
 * On an upload error, closes the progress dialog, shows a timed message, then hands the same retry
 * count to UploadRetryTask.
 */
public final class EnrollErrorConsumer implements Consumer {
    public final StartEnrollSignalActivity activity;
    public final AlertDialog dialog;
    public final int retryCount;

    public EnrollErrorConsumer(StartEnrollSignalActivity activity, AlertDialog dialog, int retryCount) {
        this.activity = activity;
        this.dialog = dialog;
        this.retryCount = retryCount;
    }

    @Override
    public final void accept(Object throwable) {
        dialog.dismiss();


        // One setting fills in the message and also sets the duration: with
        // waitingBetweenUploadStatusSec 10, the text carries 10 and the duration passed is 10000
        // before UploadRetryTask runs.
        activity.showTimedDialog(String.format(
                activity.resources.getString(
                        R.string.error_update_location_enrollment_status
                ), activity.enrollmentSettings.waitingBetweenUploadStatusSec
        ), activity.enrollmentSettings.waitingBetweenUploadStatusSec * 1000, false,
                new UploadRetryTask(activity, retryCount));

    }
}
