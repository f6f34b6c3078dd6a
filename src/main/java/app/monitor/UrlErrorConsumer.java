package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * On upload failure, the same URL array is passed to ResetUploadingFlagsTask on the service
 * handler. The error itself is not inspected.
 */
public final class UrlErrorConsumer implements e.a.v.b_2<Throwable> {

    public final QuarantineMonitorService service;
    public final String[] urls;

    public UrlErrorConsumer(QuarantineMonitorService service, String[] url) {
        this.service = service;
        urls = url;
    }

    @Override
    public void d(Throwable throwable) {
        service.handler.post(new ResetUploadingFlagsTask(urls));
    }
}
