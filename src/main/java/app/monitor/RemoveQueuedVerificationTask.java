/*
 * Drops the head of the pending verification queue and saves the given verification, but only if
 * the head's queueIndex still equals the one captured when the task was created. An empty or
 * already advanced queue is left untouched, so a late or repeated task cannot remove a different
 * entry.
 */
package app.monitor;

import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService.EnrollmentCallback;

public final class RemoveQueuedVerificationTask implements Runnable {
    public final EnrollmentCallback owner;
    public final int queueIndex;
    public final LocalVerification verification;

    public RemoveQueuedVerificationTask(EnrollmentCallback owner, int queueIndex, LocalVerification verification) {
        this.owner = owner;
        this.queueIndex = queueIndex;
        this.verification = verification;
    }

    @Override
    public void run() {
        if (owner.service.pendingVerifications.size() > 0
                && owner.service.pendingVerifications.get(0).realmGet$queueIndex() == queueIndex) {
            owner.service.removeHeadVerification();
            owner.service.saveVerification(verification);
        }
    }
}
