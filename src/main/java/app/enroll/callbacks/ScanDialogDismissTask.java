package app.enroll.callbacks;

/**
 * Dismisses the dialog without checking whether it is showing.
 */
public final class ScanDialogDismissTask implements Runnable {
    public final c.b.c.g_2 dialog;

    public ScanDialogDismissTask(c.b.c.g_2 dialog) {this.dialog = dialog;}

    @Override
    public final void run() {
                dialog.dismiss();
    }
}
