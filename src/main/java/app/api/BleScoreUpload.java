/*
 * Sends a batch of wristband scores as one JSON body and reports the outcome on a Completable.
 * subscribe starts the request on the io scheduler. BleScoreHandler receives the server result
 * together with the item list, and a request error is forwarded unchanged.
 */
package app.api;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Uploads a batch of wristband scores. BleScoreHandler completes only when the server accepted
 * every item; request errors go straight to the emitter.
 */
public final class BleScoreUpload implements CompletableOnSubscribe {
    public final ApiSession session;
    public final String json;
    /**
     * Passed with the emitter to BleScoreHandler; the JSON string is sent exactly as given.
     */
    public final List items;

    public BleScoreUpload(ApiSession session, String json, List items) {
        this.session = session;
        this.json = json;
        this.items = items;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        // Nothing is sent until this runs, so each subscription makes its own request.
        this.session.apiService.uploadBatchScores(this.json)
                .subscribeOn(Schedulers.io())
                .subscribe(new BleScoreHandler(this.items, emitter), error -> emitter.onError(error),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
