package app.shared.core.api;

import app.api.ApiSession;
import app.api.BatchVerifyErrorHandler;
import app.config.model.UploadResult;
import app.config.model.VerificationStatus;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;
import java.util.List;

/**
 * Uploads the final statuses of server verifications in one batch. Completes only when the server
 * accepted every item.
 */
public final class AlertStatusUploadTask implements e.a.e_2 {
    public final ApiSession session;
    public final List<VerificationStatus> statuses;

    public AlertStatusUploadTask(ApiSession session, List<VerificationStatus> statuses) {
        this.session = session;
        this.statuses = statuses;
    }

    @Override
    public void a(final e.a.c_2 emitter) {
        String items = this.session.batchAdapter.e(this.statuses);
        this.session.apiService.batchUpdateVerifyAlerts(items, "", "android", this.session.appVersion)
                .e(e.a.x.a_2.a)
                .b(result -> {
                    UploadResult uploadResult = (UploadResult) result;
                    if (uploadResult.result.equals("success")
                            && uploadResult.succeedCount == this.statuses.size()) {
                        emitter.b();
                        return;
                    }
                    j.a.a_2.b("ApiClient").b("batchUpdateVerifyAlerts: Unknown response");
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("type", "apiBatchUpdateVeryAlert");
                    Crashes.A(new Exception("Unknown response"), properties, null);
                    emitter.a(new Exception("Unknown response"));
                }, new BatchVerifyErrorHandler(emitter), e.a.w.b.a_2.b, e.a.w.b.a_2.c);
    }
}
