/*
 * A dialog click listener that closes the dialog and then runs a given Runnable. It acts the same
 * for every button, since which is never read.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;

public final class DismissAndRunClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public DismissAndRunClickListener(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Dismisses first, then runs the optional runnable; with null the click only closes the
        // dialog.
        dialogInterface.dismiss();
        if (action != null) {
            action.run();
        }
    }
}
