/*
 * Sends the enrollment status as a Completable and refreshes the stored user info before
 * completing. The request runs on the io scheduler. Any result other than success is logged,
 * reported to Crashes as apiUpdateSignalEnrollmentStatus and failed. Request errors go to
 * EnrollmentErrorHandler together with the emitter.
 */
package app.api;

import app.config.model.UserInfo;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Reports the finished signal enrollment: residential status "stable", and whether wristbands
 * were enrolled, as the text "true" or "false".
 */
public final class StableStatusUpdate implements CompletableOnSubscribe {
    public final ApiSession session;
    public final boolean isBle;

    public StableStatusUpdate(ApiSession session, boolean isBle) {
        this.session = session;
        this.isBle = isBle;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        // UserInfo.STATUS_STABLE is sent on every call; only the second argument varies.
        this.session.apiService.updateBleStatus(UserInfo.STATUS_STABLE, this.isBle ? "true" : "false")
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // On success, UserInfoLoader runs and the emitter completes or fails with that
                    // load. A failed refresh therefore fails the whole update, even though the
                    // server has already accepted the status.
                    if (result.isSuccess()) {
                        // The stored user info takes the new status before the enrollment ends.
                        new SingleCreate<>(new UserInfoLoader(this.session))
                                .subscribe(userInfo -> emitter.onComplete(), error -> emitter.onError((Throwable) error));
                        return;
                    }
                    Timber.tag("ApiClient").e("updateSignalEnrollmentStatus: Unknown response");
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("type", "apiUpdateSignalEnrollmentStatus");
                    Crashes.trackError(new Exception("Unknown response"), properties, null);
                    emitter.onError(new Exception("Unknown response"));
                }, new EnrollmentErrorHandler(emitter), Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
