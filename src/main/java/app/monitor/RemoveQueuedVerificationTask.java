package app.monitor;

import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService.EnrollmentCallback;

/**
 * Acts only if the head of the queue still carries the expected queueIndex, so a late or repeated
 * callback cannot drop a different entry. It then saves the given verification.
 */
public final class RemoveQueuedVerificationTask implements Runnable {
    public final EnrollmentCallback owner;
    public final int index;
    public final LocalVerification verification;

    public RemoveQueuedVerificationTask(EnrollmentCallback owner, int index, LocalVerification verification) {
        this.owner = owner;
        this.index = index;
        this.verification = verification;
    }

    @Override
    public void run() {
        EnrollmentCallback owner = this.owner;
        int index = this.index;
        LocalVerification verification = this.verification;

        if (owner.service.pendingVerifications.size() > 0
                && owner.service.pendingVerifications.get(0).realmGet$queueIndex() == index) {
            owner.service.removeHeadVerification();
            owner.service.saveVerification(verification);
        }
    }
}
