/*
 * Uploads a list of verification statuses as one JSON batch through a Completable. Each
 * subscription serializes the list with the session's batchAdapter, sends it on the io scheduler
 * and checks the reply. A failed request goes to BatchVerifyErrorHandler together with the
 * emitter.
 */
package app.shared.core.api;

import app.api.ApiSession;
import app.api.BatchVerifyErrorHandler;
import app.config.model.VerificationStatus;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Uploads the final statuses of server verifications in one batch. Completes only when the server
 * accepted every item.
 */
public final class AlertStatusUploadTask implements CompletableOnSubscribe {
    public final ApiSession session;
    public final List<VerificationStatus> statuses;

    public AlertStatusUploadTask(ApiSession session, List<VerificationStatus> statuses) {
        this.session = session;
        this.statuses = statuses;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        // The list is serialized when the Completable is subscribed, so changes made to it before
        // then are included.
        String items = this.session.batchAdapter.toJson(this.statuses);
        this.session.apiService.batchUpdateVerifyAlerts(items, "", "android", this.session.appVersion)
                .subscribeOn(Schedulers.io())
                .subscribe(uploadResult -> {
                    // Both conditions must hold. A success reply with 3 of 4 items accepted still
                    // fails, because succeedCount 3 differs from size 4. An empty list completes
                    // on a success reply with succeedCount 0.
                    if (uploadResult.result.equals("success")
                            && uploadResult.succeedCount == this.statuses.size()) {
                        emitter.onComplete();
                        return;
                    }
                    Timber.tag("ApiClient").e("batchUpdateVerifyAlerts: Unknown response");
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("type", "apiBatchUpdateVeryAlert");
                    Crashes.trackError(new Exception("Unknown response"), properties, null);
                    emitter.onError(new Exception("Unknown response"));
                }, new BatchVerifyErrorHandler(emitter), Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
