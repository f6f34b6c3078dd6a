/*
 * Completion callback for an upload of results. It posts a DeleteVerificationsTask with the
 * uploaded ids to the monitor service's handler, so that task runs on the handler's thread.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.functions.Action;

public final class UploadResultsSuccessAction implements Action {

    public final QuarantineMonitorService service;
    /**
     * Passed on as is, not copied.
     */
    public final String[] ids;

    public UploadResultsSuccessAction(QuarantineMonitorService service, String[] ids) {
        this.service = service;
        this.ids = ids;
    }

    @Override
    public void run() {
        // On successful completion, the same ids are handed to DeleteVerificationsTask on the
        // service handler.
        service.handler.post(new DeleteVerificationsTask(ids));
    }
}
