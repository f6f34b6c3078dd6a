package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * Runs on the service handler. It clears flag and records the latest time and values in one step,
 * so other tasks on that thread never see half an update.
 */
public final class RecordBleScoreTask implements Runnable {
    public final MonitorListener owner;
    public final long timestamp;
    public final double[] values;

    public RecordBleScoreTask(MonitorListener owner, long timestamp, double[] values) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public void run() {
        MonitorListener owner = this.owner;
        long timestamp = this.timestamp;
        double[] values = this.values;
        QuarantineMonitorService service = owner.service;
        service.flag = false;
        service.lastSignalTimeMs = timestamp;
        // Keeps the caller's array reference, so later changes to that array show through.
        service.scoreHistory = values;
    }
}
