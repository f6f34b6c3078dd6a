/*
 * Completes the verification at the head of the queue once a reply arrives, ignoring it if the
 * service is stopped, the queue is empty or the head's queueIndex differs. It removes the head,
 * posts a short-lived thank-you notification, then either marks the entry done and stores it here
 * or passes it to saveVerification.
 */
package app.monitor;

import androidx.core.app.NotificationCompat;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.VerificationCallback;

import io.realm.Realm;

/**
 * 验证回复后：显示感谢通知；markDone 时在本地标记完成并保存，否则交由
 * {@link com.galvetro.equarantine.service.QuarantineMonitorService#saveVerification} 处理。
 */
public final class VerifyCompleteTask implements Runnable {

    public final VerificationCallback owner;
    public final int queueIndex;
    public final boolean markDone;

    public VerifyCompleteTask(VerificationCallback owner, int queueIndex, boolean markDone) {
        this.owner = owner;
        this.queueIndex = queueIndex;
        this.markDone = markDone;
    }

    @Override
    public void run() {
        // 跳过停止后或空队列场景
        if (owner.service.stopped || owner.service.pendingVerifications.size() == 0) {
            return;
        }

        LocalVerification verification = owner.service.pendingVerifications.get(0);
        // 跳过非当前队首的验证
        if (queueIndex != verification.realmGet$queueIndex()) {
            return;
        }

        // The head is removed before the notification and the save; the local verification still
        // refers to the removed entry.
        owner.service.removeHeadVerification();

        QuarantineMonitorService service = owner.service;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "com.galvetro.notification.quarantineservice");
        builder.setContentText(service.resources.getString(R.string.thank_you_for_cooperation));
        builder.mNotification.icon = R.drawable.ic_bubble_chart;
        // The 2000 ms timeout makes the notification cancel itself after two seconds.
        builder.mTimeout = 2000L;
        builder.mGroupKey = "com.galvetro.notification.verification";
        // Using the same id 13 each time replaces an earlier thank-you notification instead of
        // adding another one.
        service.notifier.notify(13, builder.build());

        if (markDone) {
            // A marked-done entry stores result "1", counts as a success, gets the current
            // wall-clock time and notiState 4.
            verification.realmSet$resultData("1");
            owner.service.successCount++;
            verification.realmSet$doneEpoch(System.currentTimeMillis());
            verification.realmSet$notiState(LocalVerification.NOTI_DONE);

            // The updated entry is written with its own Realm instance and committed at once.
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                realm.insertOrUpdate(verification);
                realm.commitTransaction();
            }
        } else {
            // Without markDone, the result, counters and state are left to saveVerification.
            owner.service.saveVerification(verification);
        }
    }
}
