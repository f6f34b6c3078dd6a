/*
 * Completion action for a BLE score upload. It posts a RecordBleScoreTask, with the same owner,
 * timestamp and scores, to the monitor service's handler.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

import io.reactivex.functions.Action;

/**
 * Completion action that passes the timestamp and scores to RecordBleScoreTask on the service
 * handler. The array is handed over as is, not copied.
 */
public final class BleScoreUploadedAction implements Action {
    public final MonitorListener owner;
    public final long timestamp;
    public final double[] scores;

    public BleScoreUploadedAction(MonitorListener owner, long timestamp, double[] scores) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.scores = scores;
    }

    @Override
    public void run() {
        // Posting moves the writes off the thread that completed the upload and onto the handler's
        // thread.
        owner.service.handler.post(new RecordBleScoreTask(owner, timestamp, scores));
    }
}
