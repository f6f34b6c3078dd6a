/*
 * Clears the progress state of the monitor service's foreground notification and posts the rebuilt
 * notification through the service's notifier.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * Posted 1000 ms after a monitor restart. It resets the notification fields set before the restart
 * and re-posts notification 10 under the same id.
 */
public final class ResetNotificationProgressTask implements Runnable {
    public final QuarantineMonitorService service;

    public ResetNotificationProgressTask(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.foregroundNotification.mProgressMax = 0;
        service.foregroundNotification.mProgress = 0;
        service.foregroundNotification.mProgressIndeterminate = false;
        // build runs after the three fields are reset, so the posted notification has a maximum
        // and progress of 0 and a determinate state.
        service.notifier.notify(10, service.foregroundNotification.build());
    }
}
