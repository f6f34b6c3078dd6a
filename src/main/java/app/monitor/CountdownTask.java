/*
 * Ticks the verification countdown once per second on the service handler, and acts only while the
 * head of pendingVerifications is in the waiting state. At zero it counts a timeout, may set a
 * snooze cooldown, dismisses the dialog on the main thread, then saves and drops the head entry
 * and stops vibration. Otherwise it refreshes the dialog text on the main thread and posts
 * MonitorRefreshTask a second later.
 */
package app.monitor;

import android.os.SystemClock;

import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 验证提醒倒计时；到零时关闭对话框并保存验证，否则更新倒计时并在一秒后继续。
 */
public final class CountdownTask implements Runnable {

    public final QuarantineMonitorService service;

    public CountdownTask(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.pendingVerifications.size() == 0) {
            return;
        }
        LocalVerification verification = service.pendingVerifications.get(0);
        // 仅在提醒显示中时倒计时
        if (verification.realmGet$notiState() != LocalVerification.NOTI_WAITING) {
            return;
        }

        // The decrement comes before the check, so the check sees the new value; from 1 it reaches
        // 0 and takes the timeout branch.
        service.countdownSec--;
        if (service.countdownSec <= 0) {
            service.timeoutCount++;
            // A zero or negative snooze period leaves cooldownUntilMs unchanged; 30 sets it to
            // elapsedRealtime plus 30000 ms.
            if (service.appConfig.notiSnoozePeriodSec > 0) {
                service.cooldownUntilMs = SystemClock.elapsedRealtime() + (service.appConfig.notiSnoozePeriodSec * 1000);
            }
            // Dialog work is sent to the main thread because this task runs on the service
            // handler.
            AndroidSchedulers.mainThread().scheduleDirect(new DismissDialogTask(service));
            service.saveVerification(verification);
            service.removeHeadVerification();
            service.vibrator.cancel();
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(new DialogCountdownTask(service));
            service.handler.postDelayed(new MonitorRefreshTask(service), 1000);
        }
    }
}
