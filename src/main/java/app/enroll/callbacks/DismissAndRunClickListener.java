package app.enroll.callbacks;

import android.content.DialogInterface;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class DismissAndRunClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public DismissAndRunClickListener(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Runnable runnable = this.action;
        int defaultValue = StartEnrollSignalActivity.defaultValue;
        // Dismisses first, then runs the optional runnable; with null the click only closes the
        // dialog.
        dialogInterface.dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }
}
