package app.enroll.callbacks;

import android.content.DialogInterface;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class DismissAndRunClickListener implements DialogInterface.OnClickListener {
    public final Runnable listener;

    public DismissAndRunClickListener(Runnable runnable) {
        this.listener = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Runnable runnable = this.listener;
        int defaultValue = StartEnrollSignalActivity.defaultValue;
        // Dismisses first, then runs the optional runnable; with null the click only closes the
        // dialog.
        dialogInterface.dismiss();
        if (runnable != null) {
            runnable.run();
        }
    }
}
