/*
 * Dismisses the held dialog unconditionally when run, behaving the same as
 * ScanDialogDismissRunner.
 */
package app.enroll.callbacks;

import androidx.appcompat.app.AlertDialog;

public final class ScanDialogDismissTask implements Runnable {
    public final AlertDialog dialog;

    public ScanDialogDismissTask(AlertDialog dialog) {this.dialog = dialog;}

    @Override
    public final void run() {
                dialog.dismiss();
    }
}
