/*
 * Runs a stored Runnable whenever a dialog is dismissed, however it was closed; a null action
 * means the dismissal does nothing extra.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;

public final class DismissRunnerListener implements DialogInterface.OnDismissListener {
    public final Runnable action;

    public DismissRunnerListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (action != null) action.run();
    }
}
