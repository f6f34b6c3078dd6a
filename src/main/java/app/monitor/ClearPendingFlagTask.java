package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * Runs on the service handler, where the other writes to bleScoreUploadPending happen.
 */
public final class ClearPendingFlagTask implements Runnable {
    public final MonitorListener owner;

    public ClearPendingFlagTask(MonitorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.bleScoreUploadPending = false;
    }
}
