package app.enroll.callbacks;

/**
 * Dismisses the held dialog without an isShowing check.
 */
public final class ScanDialogDismissRunner implements Runnable {
    public final c.b.c.g_2 dialog;

    public ScanDialogDismissRunner(c.b.c.g_2 dialog) {this.dialog = dialog;}

    @Override
    public final void run() {
                dialog.dismiss();
    }
}
