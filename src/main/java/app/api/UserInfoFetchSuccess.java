/*
 * Success callback for the user info request. It builds a UserInfo from the UserInfoResponse and
 * from the session's saved mobile and language, stores it as JSON, then emits it through the
 * Single.
 */
package app.api;

import app.config.model.UserInfo;
import app.config.model.UserInfoResponse;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

/**
 * Turns the server's user info into the stored UserInfo, saves it as JSON under the "userInfo"
 * preference (which ApiSession.loadUserInfo reads back) and emits it.
 */
public final class UserInfoFetchSuccess implements Consumer {
    public final ApiSession session;
    public final SingleEmitter emitter;

    public UserInfoFetchSuccess(ApiSession session, SingleEmitter emitter) {
        this.session = session;
        this.emitter = emitter;
    }

    @Override
    public void accept(Object o) {
        UserInfoResponse response = (UserInfoResponse) o;
        UserInfo userInfo = new UserInfo();
        // The phone number is the one saved at login; the server does not send it back.
        userInfo.phoneNumber = this.session.prefs.getString("mobile", "");
        // The address is picked for the session's current language, so it follows the locale in
        // effect at the time of the fetch.
        userInfo.address = response.getLocalizedAddress(this.session.language);
        userInfo.wristbandCodes = response.getWristbandCodes();
        userInfo.isBleEnabled = response.isBle();
        userInfo.residentialStatus = response.getResidentialStatus();
        userInfo.appConfig = response.getAppConfig();
        userInfo.quarantineEndTimestamp = response.getQuarantineEndTimestamp();
        userInfo.lastUpdateTimestamp = System.currentTimeMillis();
        // apply updates the in-memory preferences at once and writes to disk later, so anyone
        // reading "userInfo" after onSuccess already gets this value.
        this.session.prefs.edit().putString("userInfo", this.session.userInfoAdapter.toJson(userInfo)).apply();
        this.emitter.onSuccess(userInfo);
    }
}
