package app.api;

import app.config.model.ResultStatus;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;

/**
 * Reports the finished signal enrollment: residential status "stable", and whether wristbands
 * were enrolled, as the text "true" or "false".
 */
public final class StableStatusUpdate implements e.a.e_2 {
    public final ApiSession session;
    public final boolean isBle;

    public StableStatusUpdate(ApiSession session, boolean isBle) {
        this.session = session;
        this.isBle = isBle;
    }

    @Override
    public void a(final e.a.c_2 emitter) {
        this.session.apiService.updateBleStatus("stable", this.isBle ? "true" : "false")
                .e(e.a.x.a_2.a)
                .b(result -> {
                    if (((ResultStatus) result).isSuccess()) {
                        // The stored user info takes the new status before the enrollment ends.
                        new e.a.w.d.d.a_2<>(new AlertListLoader(this.session))
                                .a(userInfo -> emitter.b(), error -> emitter.a((Throwable) error));
                        return;
                    }
                    j.a.a_2.b("ApiClient").b("updateSignalEnrollmentStatus: Unknown response");
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("type", "apiUpdateSignalEnrollmentStatus");
                    Crashes.A(new Exception("Unknown response"), properties, null);
                    emitter.a(new Exception("Unknown response"));
                }, new EnrollmentErrorHandler(emitter), e.a.w.b.a_2.b, e.a.w.b.a_2.c);
    }
}
