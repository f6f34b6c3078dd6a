/*
 * A Runnable that asks the monitor service to read the input signal, passing the service's
 * activeToken. It keeps only the service.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * Reads the input signal with the token current when the task runs, not when it was posted.
 */
public final class ReadInputSignalTask implements Runnable {
    public final QuarantineMonitorService service;

    public ReadInputSignalTask(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.readInputSignal(service.activeToken);
    }
}
