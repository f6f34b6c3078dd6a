package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

import io.reactivex.functions.Action;

/**
 * Completion action that passes the timestamp and values to RecordBleScoreTask on the service
 * handler. The array is handed over as is, not copied.
 */
public final class BleScoreUploadedAction implements Action {
    public final MonitorListener owner;
    public final long timestamp;
    public final double[] values;

    public BleScoreUploadedAction(MonitorListener owner, long timestamp, double[] values) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public void run() {
        MonitorListener owner = this.owner;
        long timestamp = this.timestamp;
        double[] values = this.values;
        owner.service.handler.post(new RecordBleScoreTask(owner, timestamp, values));
    }
}
