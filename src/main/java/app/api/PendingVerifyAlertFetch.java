package app.api;

/**
 * Fetches the verification alerts waiting for this device. The app id is the "appid" preference
 * saved at login.
 */
public final class PendingVerifyAlertFetch implements e.a.r {
    public final ApiSession session;

    public PendingVerifyAlertFetch(ApiSession session) {
        this.session = session;
    }

    @Override
    public void a(final e.a.p emitter) {
        String appId = this.session.prefs.getString("appid", "");
        this.session.apiService.getPendingVerifyAlerts(appId)
                .e(e.a.x.a_2.a)
                .b(new PendingAlertsHandler(emitter),
                        error -> ((e.a.w.d.d.a_2.a_3) emitter).a((Throwable) error),
                        e.a.w.b.a_2.b, e.a.w.b.a_2.c);
    }
}
