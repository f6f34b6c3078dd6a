/*
 * Handles a failed user-info request: it logs the error, fails the emitter, then reports it to
 * Crashes tagged apiGetUserInfo.
 */
package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import timber.log.Timber;

public final class UserInfoErrorHandler implements Consumer {
    public UserInfoErrorHandler(SingleEmitter emitter) {
        this.emitter = emitter;
    }

    public final SingleEmitter emitter;

    @Override
    public void accept(Object o) {
        final Throwable error = (Throwable) o;
        Timber.tag("ApiClient").e("Error getting user info");
        Timber.e(error);
        // The emitter fails before the Crashes report, so subscribers see the error before the
        // report is sent.
        this.emitter.onError(error);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiGetUserInfo");
        Crashes.trackError(error, properties, null);
    }
}
