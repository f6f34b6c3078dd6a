/*
 * Error handler for a server poll: if the session is still current, it processes the verifications
 * already known and schedules the next check, so a failed request does not end the polling cycle.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.functions.Consumer;

public final class RestartConsumer implements Consumer<Throwable> {

    public final QuarantineMonitorService service;
    /**
     * Session token captured when the poll was issued; it is compared with activeToken to drop
     * results from an older session.
     */
    public final int token;

    public RestartConsumer(QuarantineMonitorService service, int token) {
        this.service = service;
        this.token = token;
    }

    @Override
    public void accept(Throwable throwable) {
        // 跳过会话不匹配的轮询
        if (service.stopped || token != service.activeToken) {
            return;
        }
        service.processServerVerifications();
        service.scheduleRecheck(token);
    }
}
