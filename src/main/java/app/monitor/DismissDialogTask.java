package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * Dismisses the pending dialog and drops the reference; a dialog that is not showing is kept.
 * verifyDialog must not be null here.
 */
public final class DismissDialogTask implements Runnable {
    public final QuarantineMonitorService service;

    public DismissDialogTask(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.verifyDialog.isShowing()) {
            service.verifyDialog.dismiss();
            service.verifyDialog = null;
        }
    }
}
