package app.api;

import java.util.List;

/**
 * Uploads a batch of wristband scores. BleScoreHandler completes only when the server accepted
 * every item; request errors go straight to the emitter.
 */
public final class BleScoreUpload implements e.a.e_2 {
    public final ApiSession session;
    public final String json;
    public final List items;

    public BleScoreUpload(ApiSession session, String json, List items) {
        this.session = session;
        this.json = json;
        this.items = items;
    }

    @Override
    public void a(final e.a.c_2 emitter) {
        this.session.apiService.uploadBatchScores(this.json)
                .e(e.a.x.a_2.a)
                .b(new BleScoreHandler(this.items, emitter), error -> emitter.a((Throwable) error),
                        e.a.w.b.a_2.b, e.a.w.b.a_2.c);
    }
}
