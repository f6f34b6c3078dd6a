package app.enroll.callbacks;

public final class DismissIfShowingTask implements Runnable {
    public final c.b.c.g_2 dialog;

    public DismissIfShowingTask(c.b.c.g_2 dialog) {this.dialog = dialog;}

    @Override
    public final void run() {
                // The isShowing check stops a dialog that is already closed from being dismissed
                // again.
                if (dialog.isShowing())
                    dialog.dismiss();
    }
}
