/*
 * Watchdog posted by ScheduleWatchdogTask. It clears signalsReady only if no newer enrollment
 * round has started, by comparing the captured generation with the service's current one. For
 * example, a task carrying generation 3 does nothing once the service has reached 4.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.EnrollmentCallback;

public final class ResetFlagIfCurrentTask implements Runnable {
    public final EnrollmentCallback owner;
    public final int generation;

    public ResetFlagIfCurrentTask(EnrollmentCallback owner, int generation) {
        this.owner = owner;
        this.generation = generation;
    }

    @Override
    public void run() {
        QuarantineMonitorService service = owner.service;
        if (generation == service.generation && service.signalsReady) {
            service.signalsReady = false;
        }
    }
}
