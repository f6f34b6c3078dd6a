package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.functions.Action;

public final class UploadResultsSuccessAction implements Action {

    public final QuarantineMonitorService service;
    public final String[] urls;

    public UploadResultsSuccessAction(QuarantineMonitorService service, String[] urls) {
        this.service = service;
        this.urls = urls;
    }

    @Override
    public void run() {
        // On successful completion, the same URLs are handed to DeleteVerificationsTask on the
        // service handler.
        service.handler.post(new DeleteVerificationsTask(urls));
    }
}
