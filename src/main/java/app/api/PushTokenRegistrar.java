/*
 * Supplies the session's push token from the first source that has one: the in-memory field, then
 * the "pushytoken" preference, then a fresh Pushy registration, which is saved back. Completion
 * means pushToken is set. If registration fails, the token stays empty and the emitter fails.
 */
package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.HashMap;

import me.pushy.sdk.Pushy;

import timber.log.Timber;

public final class PushTokenRegistrar implements CompletableOnSubscribe {
    public final ApiSession session;

    public PushTokenRegistrar(ApiSession session) {
        this.session = session;
    }
    
    @Override
    public void subscribe(final CompletableEmitter emitter) {
        // A token already in memory signals completion at once.
        if (!this.session.pushToken.isEmpty()) {
            emitter.onComplete();
            return;
        }
        // The token may still be empty here, which leads to registration below.
        this.session.pushToken = this.session.prefs.getString("pushytoken","");
        if (this.session.pushToken.isEmpty()) {
            try {
                this.session.pushToken = Pushy.register(this.session.context);
            } catch (Exception exception) {
                Timber.tag("ApiClient").e("Error getting Pushy token");
                Timber.e(exception);
                // Cleared so that the next subscribe retries registration and reportMoving keeps
                // waiting.
                this.session.pushToken = "";
                emitter.onError(exception);
                HashMap<String, String> properties = new HashMap<>();
                properties.put("type", "pushToken");
                Crashes.trackError(exception, properties, null);
                return;
            }
            // Saved only after a successful registration, so later runs read it from preferences
            // instead of registering again.
            this.session.prefs.edit().putString("pushytoken", this.session.pushToken).apply();
        }
        emitter.onComplete();
    }
}
