package app.api;

public final class SessionErrorHandler implements e.a.v.b_2 {
    public SessionErrorHandler(ApiSession session) {
        this.session = session;
    }

    public final ApiSession session;

    @Override
    public void d(Object o) {
        // Any error ends a login that is still in progress.
        Throwable error = (Throwable) o;
        this.session.markFailed();
    }
}
