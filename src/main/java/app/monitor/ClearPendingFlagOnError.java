package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * On an error, posts ClearPendingFlagTask so that flag is reset on the service handler rather than
 * on the thread reporting the error.
 */
public final class ClearPendingFlagOnError implements e.a.v.b_2<Throwable> {
    public final MonitorListener owner;

    public ClearPendingFlagOnError(MonitorListener owner) {
        this.owner = owner;
    }

    @Override
    public void d(Throwable e) {
        MonitorListener owner = this.owner;
        owner.service.handler.post(new ClearPendingFlagTask(owner));
    }
}
