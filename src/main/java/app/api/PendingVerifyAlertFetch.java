/*
 * Wraps the pending verification alert request in a Single. Each subscription reads the app id,
 * sends the request on the io scheduler and lets PendingAlertsHandler emit the result.
 */
package app.api;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the verification alerts waiting for this device. The app id is the "appid" preference
 * saved at login.
 */
public final class PendingVerifyAlertFetch implements SingleOnSubscribe {
    public final ApiSession session;

    public PendingVerifyAlertFetch(ApiSession session) {
        this.session = session;
    }

    @Override
    public void subscribe(final SingleEmitter emitter) {
        // With no saved app id, the request still goes out, with an empty string as the id,
        // instead of failing locally.
        String appId = this.session.prefs.getString("appid", "");
        this.session.apiService.getPendingVerifyAlerts(appId)
                .subscribeOn(Schedulers.io())
                .subscribe(new PendingAlertsHandler(emitter),
                        error -> emitter.onError(error),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
