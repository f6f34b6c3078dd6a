package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService.MonitorListener;

import io.reactivex.functions.Consumer;

/**
 * On an error, posts ClearPositionUploadFlagTask so that positionUploadPending is cleared on the
 * service handler's thread, not on the thread reporting the error.
 */
public final class ClearFlagOnErrorListener implements Consumer<Throwable> {
    public final MonitorListener owner;

    public ClearFlagOnErrorListener(MonitorListener owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable e) {
        owner.service.handler.post(new ClearPositionUploadFlagTask(owner));
    }
}
