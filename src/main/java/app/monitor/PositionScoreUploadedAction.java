/*
 * Completion action for a position score upload. It posts a RecordPositionScoreTask, carrying the
 * same owner, timestamp and score, to the monitor service's handler.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

import io.reactivex.functions.Action;

/**
 * Completion action that forwards the timestamp and score to RecordPositionScoreTask, so the fields
 * are written on the service handler's thread.
 */
public final class PositionScoreUploadedAction implements Action {
    public final MonitorListener owner;
    public final long timestamp;
    public final double score;

    public PositionScoreUploadedAction(MonitorListener owner, long timestamp, double score) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.score = score;
    }

    @Override
    public void run() {
        // run itself writes no service field; every write happens in the posted task.
        owner.service.handler.post(new RecordPositionScoreTask(owner, timestamp, score));
    }
}
