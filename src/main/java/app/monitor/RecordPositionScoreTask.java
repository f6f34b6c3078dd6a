/*
 * Records the result of a position score upload on the monitor service.
 * PositionScoreUploadedAction posts it to the service handler with the upload's timestamp and
 * score.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * Runs on the service handler. It clears positionUploadPending and records the latest position
 * time and score in one step.
 */
public final class RecordPositionScoreTask implements Runnable {
    public final MonitorListener owner;
    public final long timestamp;
    public final double score;

    public RecordPositionScoreTask(MonitorListener owner, long timestamp, double score) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.score = score;
    }

    @Override
    public void run() {
        QuarantineMonitorService service = owner.service;
        service.positionUploadPending = false;
        service.lastPositionTimeMs = timestamp;
        // Both values replace the previous ones outright; this task keeps no history of earlier
        // scores.
        service.positionScore = score;
    }
}
