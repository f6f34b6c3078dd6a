/*
 * Records the result of a BLE score upload on the monitor service. BleScoreUploadedAction posts it
 * to the service handler with the upload's timestamp and scores.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * Runs on the service handler. It clears bleScoreUploadPending and records the latest time and
 * scores in one step, so other tasks on that thread never see half an update.
 */
public final class RecordBleScoreTask implements Runnable {
    public final MonitorListener owner;
    public final long timestamp;
    public final double[] scores;

    public RecordBleScoreTask(MonitorListener owner, long timestamp, double[] scores) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.scores = scores;
    }

    @Override
    public void run() {
        QuarantineMonitorService service = owner.service;
        // The pending flag is cleared first, then lastSignalTimeMs and scoreHistory are replaced;
        // a null scores array is stored as null.
        service.bleScoreUploadPending = false;
        service.lastSignalTimeMs = timestamp;
        // Keeps the caller's array reference, so later changes to that array show through.
        service.scoreHistory = scores;
    }
}
