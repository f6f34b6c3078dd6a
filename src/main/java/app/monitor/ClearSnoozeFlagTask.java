package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * Runs on the service handler and clears alertPending there, as SetSnoozeStateTask does.
 */
public final class ClearSnoozeFlagTask implements Runnable {
    public final MonitorListener owner;

    public ClearSnoozeFlagTask(MonitorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.alertPending = false;
    }
}
