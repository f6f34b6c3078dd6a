/*
 * Closes the given dialog when run; unlike DismissIfShowingTask, it does not first check whether
 * the dialog is showing.
 */
package app.enroll.callbacks;

import androidx.appcompat.app.AlertDialog;

public final class ScanDialogDismissRunner implements Runnable {
    public final AlertDialog dialog;

    public ScanDialogDismissRunner(AlertDialog dialog) {this.dialog = dialog;}

    @Override
    public final void run() {
                dialog.dismiss();
    }
}
