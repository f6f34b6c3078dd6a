package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * Runs on the service handler. It clears alertPending and records the latest position time and
 * score in one step.
 */
public final class RecordPositionScoreTask implements Runnable {
    public final MonitorListener owner;
    public final long timestamp;
    public final double value;

    public RecordPositionScoreTask(MonitorListener owner, long timestamp, double value) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override
    public void run() {
        MonitorListener owner = this.owner;
        long timestamp = this.timestamp;
        double value = this.value;
        QuarantineMonitorService service = owner.service;
        service.alertPending = false;
        service.lastPositionTimeMs = timestamp;
        service.positionScore = value;
    }
}
