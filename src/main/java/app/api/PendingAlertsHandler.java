package app.api;

import app.config.model.VerificationListResponse;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;
import java.util.List;

public final class PendingAlertsHandler implements e.a.v.b_2 {
    public final e.a.p callback;

    public PendingAlertsHandler(e.a.p callback) {
        this.callback = callback;
    }

    @Override
    public void d(Object o) {
        List<VerificationListResponse.VerificationItem> result = ((VerificationListResponse) o).data;
        // A response without a data list counts as a failure. It is reported to Crashes under
        // apiGetPendingVerifyAlert, and the emitter receives an error instead of a result.
        if (result != null) {
            ((e.a.w.d.d.a_2.a_3) this.callback).b(result);
        } else {
            j.a.a_2.b("ApiClient").b("getPendingVerifyAlerts: Unknown response");
            HashMap<String, String> properties = new HashMap<>();
            properties.put("type", "apiGetPendingVerifyAlert");
            Crashes.A(new Exception("Unknown response"), properties, null);
            // The emitter gets its own exception instance rather than the one sent to Crashes.
            Exception err = new Exception("Unknown response");
            ((e.a.w.d.d.a_2.a_3) this.callback).a(err);
        }
    }
}
