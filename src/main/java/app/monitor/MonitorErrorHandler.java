/*
 * Handles a failed user-info fetch. If the service's current user info shows the quarantine has
 * ended, it stops the signal monitor and the service. Otherwise it schedules fetchUserInfo again
 * after the configured period.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import app.location.QuarantineMonitor;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public final class MonitorErrorHandler implements Consumer<Throwable> {
    public final QuarantineMonitorService service;

    public MonitorErrorHandler(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void accept(Throwable e) {
        if (service.isUserInfoExpired(service.userInfo)) {
            Timber.tag("QuarantineService").i("Quarantine period is over");

            // The same expiry steps as in MonitorStatusUpdateTask: increment activeToken, stop the
            // monitor if one exists, then stop the service.
            service.activeToken++;
            QuarantineMonitor monitor = service.currentSignalMonitor;
            if (monitor != null) {
                monitor.stop();
            }
            service.stop();
        } else {
            // Converts minutes to milliseconds; for example, 5 minutes gives 5 * 60 * 1000 =
            // 300000 ms.
            service.handler.postDelayed(
                    () -> service.fetchUserInfo(),
                    service.serviceSettings.checkUserInfoPeriodMinute * 60 * 1000);
        }
    }
}
