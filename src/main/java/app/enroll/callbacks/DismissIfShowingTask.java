/*
 * Closes the given dialog only while it is still showing, so running it after the dialog has
 * already closed does nothing.
 */
package app.enroll.callbacks;

import androidx.appcompat.app.AlertDialog;

public final class DismissIfShowingTask implements Runnable {
    public final AlertDialog dialog;

    public DismissIfShowingTask(AlertDialog dialog) {this.dialog = dialog;}

    @Override
    public final void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
    }
}
