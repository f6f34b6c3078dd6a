/*
 * On an error, posts ClearPendingFlagTask to the service handler, so bleScoreUploadPending is
 * reset on the handler's thread and not on the thread that reported the error.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

import io.reactivex.functions.Consumer;

public final class ClearPendingFlagOnError implements Consumer<Throwable> {
    public final MonitorListener owner;

    public ClearPendingFlagOnError(MonitorListener owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable e) {
        owner.service.handler.post(new ClearPendingFlagTask(owner));
    }
}
