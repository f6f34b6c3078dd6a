/*
 * Reacts to any error by calling markFailed on the session; the error itself is not read.
 */
package app.api;

import io.reactivex.functions.Consumer;

public final class LoginErrorHandler implements Consumer {
    public LoginErrorHandler(ApiSession session) {
        this.session = session;
    }

    public final ApiSession session;

    @Override
    public void accept(Object o) {
        this.session.markFailed();
    }
}
