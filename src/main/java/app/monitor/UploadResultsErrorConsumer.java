/*
 * Error callback for an upload of results. It hands the uploaded ids to a ResetUploadingFlagsTask
 * on the monitor service's handler.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.functions.Consumer;

/**
 * On upload failure, the same id array is passed to ResetUploadingFlagsTask on the service
 * handler. The error itself is not inspected.
 */
public final class UploadResultsErrorConsumer implements Consumer<Throwable> {

    public final QuarantineMonitorService service;
    /**
     * The array is passed on without copying, so any change made to it before the task runs is
     * seen there.
     */
    public final String[] ids;

    public UploadResultsErrorConsumer(QuarantineMonitorService service, String[] ids) {
        this.service = service;
        this.ids = ids;
    }

    @Override
    public void accept(Throwable throwable) {
        service.handler.post(new ResetUploadingFlagsTask(ids));
    }
}
