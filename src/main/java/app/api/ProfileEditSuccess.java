/*
 * Success callback for the profile edit that ends a login. A failed result hands off to
 * markFailed. A success, while the session is still LoggingIn, saves the login and switches the
 * interceptor to the app id. It then loads the user info, and only after that marks the session
 * LoggedIn and tells the listener; a load error goes to LoginErrorHandler.
 */
package app.api;

import app.config.model.ResultStatus;

import com.galvetro.equarantine.RegisterInfoActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.single.SingleCreate;

/**
 * The end of a login: the profile edit bound this device's app_id to the account. On success the
 * login is saved ("mobile" and "appid", the keys the ApiSession constructor restores from), later
 * requests authenticate with the app_id and the user info is fetched and stored. Any other result
 * fails the login.
 */
public final class ProfileEditSuccess implements Consumer {
    public ProfileEditSuccess(ApiSession session) {
        this.session = session;
    }

    public final ApiSession session;

    @Override
    public void accept(Object o) {
        if (!((ResultStatus) o).isSuccess()) {
            this.session.markFailed();
            return;
        }
        synchronized (this.session.lock) {
            // A login that has already ended is left untouched, so a late result saves nothing.
            if (this.session.loginState != ApiSession.LoginState.LoggingIn) {
                return;
            }
            // The mobile number is the part of the login e-mail before '@'.
            String email = this.session.interceptor.email;
            int at = email.indexOf('@');
            // indexOf finds the first '@'. For the login e-mail of a typed 0912, at is 4 and
            // mobile is 0912; with no '@', at is -1 and the whole string is kept.
            String mobile = at >= 0 ? email.substring(0, at) : email;
            String appId = this.session.deviceId;
            this.session.prefs.edit().putString("mobile", mobile).putString("appid", appId).apply();
            this.session.interceptor.setCredentials(mobile + "@mobile.example", appId);
        }
        // Home starts the monitor service, which reads the stored user info: the login ends once
        // that is fetched and stored, and fails with the fetch.
        new SingleCreate<>(new UserInfoLoader(this.session)).subscribe(userInfo -> {
            synchronized (this.session.lock) {
                this.session.loginState = ApiSession.LoginState.LoggedIn;
            }
            // Like markFailed, the listener is told outside the lock.
            if (this.session.stateListener != null) {
                ((RegisterInfoActivity.LoginListener) this.session.stateListener).onLoginSucceeded();
            }
        }, new LoginErrorHandler(this.session));
    }
}
