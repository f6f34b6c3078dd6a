package app.api;

public final class ProfileEditError implements e.a.v.b_2 {
    public ProfileEditError(ApiSession session) {
        this.session = session;
    }

    public final ApiSession session;

    @Override
    public void d(Object o) {
        // A failed profile edit ends the login that sent it.
        Throwable error = (Throwable) o;
        this.session.markFailed();
    }
}
