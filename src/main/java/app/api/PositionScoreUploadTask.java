/*
 * Sends one position score to the server as a Completable. Each subscription makes the request on
 * the io scheduler. A success result completes the emitter; any other result is logged under the
 * ApiClient tag, reported to Crashes with type apiUploadPositionScore and turned into an error. A
 * request error is forwarded as it is.
 */
package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Uploads one position score with its log, as score type "local" (the type ConfigReporter uses on
 * the same endpoint). Completes only on a "success" result.
 */
public final class PositionScoreUploadTask implements CompletableOnSubscribe {
    public final ApiSession session;
    public final double score;
    public final String log;

    public PositionScoreUploadTask(ApiSession session, double score, String log) {
        this.session = session;
        this.score = score;
        this.log = log;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        // The platform is always "android" and the version comes from the session; the last three
        // arguments are always null here.
        this.session.apiService.uploadPositionScore("local", this.score, this.log, "android",
                        this.session.appVersion, null, null, null)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        emitter.onComplete();
                        return;
                    }
                    // A result that is not success is not retried here; the subscriber sees it
                    // only as an error.
                    Timber.tag("ApiClient").e("uploadPositionScore: Unknown response");
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("type", "apiUploadPositionScore");
                    Crashes.trackError(new Exception("Unknown response"), properties, null);
                    emitter.onError(new Exception("Unknown response"));
                }, error -> emitter.onError(error), Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
