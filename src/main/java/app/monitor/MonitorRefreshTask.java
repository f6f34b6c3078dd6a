package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * Re-posts a CountdownTask, so the refresh always runs on the service handler's thread.
 */
public final class MonitorRefreshTask implements Runnable {
    public final QuarantineMonitorService service;

    public MonitorRefreshTask(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new CountdownTask(service));
    }
}
