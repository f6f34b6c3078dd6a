/*
 * Turns a pending verify-alert list response into the emitter's single result.
 */
package app.api;

import app.config.model.VerificationListResponse;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public final class PendingAlertsHandler implements Consumer {
    public final SingleEmitter emitter;

    public PendingAlertsHandler(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void accept(Object o) {
        List<VerificationListResponse.VerificationItem> result = ((VerificationListResponse) o).data;
        // A null data list counts as an unknown response: it is logged, reported to Crashes as
        // apiGetPendingVerifyAlert, and the emitter fails. An empty list still succeeds.
        if (result != null) {
            this.emitter.onSuccess(result);
        } else {
            Timber.tag("ApiClient").e("getPendingVerifyAlerts: Unknown response");
            HashMap<String, String> properties = new HashMap<>();
            properties.put("type", "apiGetPendingVerifyAlert");
            Crashes.trackError(new Exception("Unknown response"), properties, null);
            Exception err = new Exception("Unknown response");
            this.emitter.onError(err);
        }
    }
}
