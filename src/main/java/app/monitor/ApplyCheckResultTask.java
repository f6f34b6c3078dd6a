/*
 * Runs when an enrollment check reports back and acts only if signalsReady is still set. It clears
 * the flag, so the result is applied once. When the flag is true, it increments activeToken,
 * reloads the stored user info, and takes that info's config unless overrideUserConfig keeps the
 * current one. It then reads the input signal under the new token.
 */
package app.monitor;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.QuarantineMonitorService.EnrollmentCallback;

public final class ApplyCheckResultTask implements Runnable {
    public final EnrollmentCallback owner;
    public final boolean flag;

    public ApplyCheckResultTask(EnrollmentCallback owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void run() {
        QuarantineMonitorService service = owner.service;
        if (service.signalsReady) {
            service.signalsReady = false;

            if (flag) {
                service.activeToken++;
                service.userInfo = service.repository.loadUserInfo();

                service.appConfig = service.overrideUserConfig
                        ? service.appConfig
                        : service.userInfo.appConfig;
                service.readInputSignal(service.activeToken);
            }
        }
    }
}
