package app.api;

import app.config.model.ResultStatus;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;

/**
 * Uploads one position score with its log, as score type "local" (the type ConfigReporter uses on
 * the same endpoint). Completes only on a "success" result.
 */
public final class PositionScoreUploadTask implements e.a.e_2 {
    public final ApiSession session;
    public final double score;
    public final String log;

    public PositionScoreUploadTask(ApiSession session, double score, String log) {
        this.session = session;
        this.score = score;
        this.log = log;
    }

    @Override
    public void a(final e.a.c_2 emitter) {
        this.session.apiService.uploadPositionScore("local", this.score, this.log, "android",
                        this.session.appVersion, null, null, null)
                .e(e.a.x.a_2.a)
                .b(result -> {
                    if (((ResultStatus) result).isSuccess()) {
                        emitter.b();
                        return;
                    }
                    j.a.a_2.b("ApiClient").b("uploadPositionScore: Unknown response");
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("type", "apiUploadPositionScore");
                    Crashes.A(new Exception("Unknown response"), properties, null);
                    emitter.a(new Exception("Unknown response"));
                }, error -> emitter.a((Throwable) error), e.a.w.b.a_2.b, e.a.w.b.a_2.c);
    }
}
