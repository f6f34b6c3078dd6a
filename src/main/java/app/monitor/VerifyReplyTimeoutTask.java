/*
 * Runs when a verification prompt has gone unanswered. If the head entry is still waiting and
 * matches queueIndex, it cancels notification 11 and vibration, moves the entry to the replying
 * state, and schedules RemoveQueuedVerificationTask after verifyReplyTimeSec. The cooldown is
 * refreshed whenever the service is running and the queue is non-empty, even if the head does not
 * match.
 */
package app.monitor;

import android.os.SystemClock;

import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService.VerificationCallback;

/**
 * 验证提醒未被处理：取消通知与振动，标记等待回复，并安排回复超时处理。
 */
public final class VerifyReplyTimeoutTask implements Runnable {
    public final VerificationCallback owner;
    public final int queueIndex;

    public VerifyReplyTimeoutTask(VerificationCallback owner, int queueIndex) {
        this.owner = owner;
        this.queueIndex = queueIndex;
    }

    @Override
    public void run() {
        // 跳过停止后空队列场景
        if (owner.service.stopped || owner.service.pendingVerifications.size() == 0) {
            return;
        }

        LocalVerification verification = owner.service.pendingVerifications.get(0);
        // Both checks keep a stale task from touching a newer head or one already past the waiting
        // state.
        if (verification.realmGet$notiState() == LocalVerification.NOTI_WAITING
                && queueIndex == verification.realmGet$queueIndex()) {
            owner.service.notifier.cancel(11);
            owner.service.vibrator.cancel();
            verification.realmSet$notiState(LocalVerification.NOTI_REPLYING);
            // The delay is in seconds; verifyReplyTimeSec 20 gives a removal task 20000 ms later.
            owner.service.handler.postDelayed(new RemoveQueuedVerificationTask(owner, queueIndex, verification), owner.service.serviceSettings.verifyReplyTimeSec * 1000);
        }

        // 刷新冷却截止时间
        if (owner.service.appConfig.notiSnoozePeriodSec > 0) {
            owner.service.cooldownUntilMs = SystemClock.elapsedRealtime() + (owner.service.appConfig.notiSnoozePeriodSec * 1000);
        }
    }

}
