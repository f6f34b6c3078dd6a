/*
 * Applies freshly fetched user info to the running service. It does nothing when the service is
 * stopped or signalsReady is set, and it stops everything once the quarantine has ended. Otherwise
 * it compares the new status, config version and BLE flag with the service's current ones, then
 * shows a reminder, resets the snooze or restarts the signal monitor. The new info and config are
 * stored only at the end, so each comparison runs against the previous values.
 */
package app.monitor;

import androidx.core.app.NotificationCompat;

import app.config.model.AppConfig;
import app.config.model.UserInfo;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import app.location.QuarantineMonitor;

import android.os.SystemClock;

import timber.log.Timber;

public final class MonitorStatusUpdateTask implements Runnable {
    public final QuarantineMonitorService service;
    public final UserInfo userInfo;

    public MonitorStatusUpdateTask(QuarantineMonitorService service, UserInfo userInfo) {
        this.service = service;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // Chosen before the early returns. With overrideUserConfig set, the current config is
        // kept, so confChanged below is false.
        AppConfig newAppConfig = service.overrideUserConfig ? service.appConfig : userInfo.appConfig;
        if (service.stopped) {
            return;
        }
        if (service.signalsReady) {
            return;
        }

        if (service.isUserInfoExpired(userInfo)) {
            Timber.tag("QuarantineService").i("Quarantine period is over");
            service.activeToken++;
            QuarantineMonitor monitor = service.currentSignalMonitor;
            if (monitor != null) {
                monitor.stop();
            }
            service.stop();
            return;
        }

        // The status is unchanged: moving only repeats the reminder, while stable may need a
        // monitor restart.
        if (userInfo.residentialStatus.equals(service.userInfo.residentialStatus)) {
            if (userInfo.residentialStatus.equals(UserInfo.STATUS_MOVING)) {
                service.showMovingReminder();
            } else {
                boolean confChanged = newAppConfig.version != service.appConfig.version;
                // Only a version change with triggerResetNotiSnooze set ends the snooze at once,
                // by setting cooldownUntilMs to the current elapsed time.
                if (confChanged && newAppConfig.triggerResetNotiSnooze) {
                    Timber.tag("QuarantineService").i("Clear notification snooze");
                    service.cooldownUntilMs = SystemClock.elapsedRealtime();
                }
                boolean bleChanged = userInfo.isBleEnabled != service.userInfo.isBleEnabled;
                boolean needRestart = confChanged || bleChanged;
                if (needRestart) {
                    Timber.tag("QuarantineService").i("Restart monitor");
                    // currentSignalMonitor must be non-null on this path, because it is stopped
                    // without a check.
                    service.currentSignalMonitor.stop();
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText("");
                    service.foregroundNotification.setStyle(style);
                    // Marks the foreground notification's progress as indeterminate while the
                    // monitor restarts.
                    service.foregroundNotification.mProgressMax = 100;
                    service.foregroundNotification.mProgress = 100;
                    service.foregroundNotification.mProgressIndeterminate = true;
                    // Re-posted under id 10, the same id that ResetNotificationProgressTask updates 1000
                    // ms later to undo these field values.
                    service.notifier.notify(10, service.foregroundNotification.build());

                    service.handler.postDelayed(new ResetNotificationProgressTask(service), 1000);

                    // The scan flag and profile are set before start, so the restarted monitor
                    // uses the new BLE setting and config.
                    service.currentSignalMonitor.scanEnabled = userInfo.isBleEnabled;
                    service.currentSignalMonitor.setProfile(newAppConfig);
                    service.currentSignalMonitor.start(service.handlerThread.getLooper());
                }
            }
        } else {
            // A switch to moving stops monitoring, clears the notification text and shows the
            // reminder. A switch to stable only stores the new info below.
            if (userInfo.residentialStatus.equals(UserInfo.STATUS_MOVING)) {
                service.activeToken++;
                // No monitor runs when the stable status came from the server alone.
                if (service.currentSignalMonitor != null) service.currentSignalMonitor.stop();
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText("");
                service.foregroundNotification.setStyle(style);
                service.notifier.notify(10, service.foregroundNotification.build());

                service.showMovingReminder();
            }
        }

        service.userInfo = userInfo;
        service.appConfig = newAppConfig;
    }
}
