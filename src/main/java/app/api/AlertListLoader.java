package app.api;

public final class AlertListLoader implements e.a.r {
    public final ApiSession session;
    public AlertListLoader(ApiSession session) {
        this.session = session;
    }
    
    @Override
    public void a(final e.a.p emitter) {
        // UserInfoFetchSuccess handles the result with this session. UserInfoErrorHandler logs
        // errors and passes them to the emitter.
        this.session.apiService.getUserInfo()
                .e(e.a.x.a_2.a)
                .b(new UserInfoFetchSuccess(session, emitter), new UserInfoErrorHandler(emitter), e.a.w.b.a_2.b, e.a.w.b.a_2.c);
    }
}
