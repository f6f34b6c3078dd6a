package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

/**
 * On an error, posts ClearSnoozeFlagTask so that alertPending is cleared on the service handler's
 * thread, not on the thread reporting the error.
 */
public final class ClearFlagOnErrorListener implements e.a.v.b_2<Throwable> {
    public final MonitorListener owner;

    public ClearFlagOnErrorListener(MonitorListener owner) {
        this.owner = owner;
    }

    @Override
    public void d(Throwable e) {
        MonitorListener owner = this.owner;
        owner.service.handler.post(new ClearSnoozeFlagTask(owner));
    }
}
