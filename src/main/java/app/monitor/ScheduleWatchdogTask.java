/*
 * Starts an enrollment round: it cancels notification 14, advances the generation and sets
 * signalsReady. It then posts a ResetFlagIfCurrentTask that clears the flag if this round is still
 * current when the time limit passes.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.EnrollmentCallback;
import com.galvetro.equarantine.util.ExtraSettings;

public final class ScheduleWatchdogTask implements Runnable {
    public final EnrollmentCallback owner;

    public ScheduleWatchdogTask(EnrollmentCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.notifier.cancel(14);

        QuarantineMonitorService service = owner.service;
        service.generation++;
        // Captured so the watchdog can tell this round apart from any later one.
        final int generation = service.generation;

        service.signalsReady = true;
        ExtraSettings.SignalEnrollmentSettings cfg = service.signalEnrollmentSettings;

        // Upper bound for the whole enrollment: all retries plus a fixed margin
        int queryTime = cfg.enrollWristbandTimeSec * cfg.maxRetryWristband
                + cfg.enrollLocationTimeSec * cfg.maxRetryLocation
                + cfg.waitingBetweenUploadStatusSec * cfg.maxRetryUploadEnrollmentstatus
                + 120;

        // Converts seconds to milliseconds. For example, 30 s x 3, 60 s x 2 and 10 s x 5 give 90 +
        // 120 + 50 + 120 = 380 s, so the watchdog runs after 380000 ms.
        owner.service.handler.postDelayed(
                new ResetFlagIfCurrentTask(owner, generation),
                queryTime * 1000);
    }
}
