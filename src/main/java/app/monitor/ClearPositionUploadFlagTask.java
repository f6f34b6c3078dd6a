/*
 * A Runnable that clears the monitor service's positionUploadPending flag when the service handler
 * runs it.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * Runs on the service handler and clears positionUploadPending there, as RecordPositionScoreTask
 * does.
 */
public final class ClearPositionUploadFlagTask implements Runnable {
    public final MonitorListener owner;

    public ClearPositionUploadFlagTask(MonitorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only the flag changes; the last position time and score keep their values.
        owner.service.positionUploadPending = false;
    }
}
