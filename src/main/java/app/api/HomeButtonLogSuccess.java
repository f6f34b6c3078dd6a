/*
 * Settles a CompletableEmitter from a ResultStatus response. A success completes it; any other
 * result is logged, reported to Crashes and turned into an error.
 */
package app.api;

import app.config.model.ResultStatus;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import timber.log.Timber;

public final class HomeButtonLogSuccess implements Consumer {
    public HomeButtonLogSuccess(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public final CompletableEmitter emitter;

    /**
     * The value is cast to ResultStatus, so a value of any other type throws ClassCastException
     * before the emitter is touched.
     */
    @Override
    public void accept(Object o) {
        // Completes on a "success" result. Anything else is an unknown response: it is reported
        // to Crashes, tagged apiLogAtHomeButtonClicked, and errors the emitter.
        if (((ResultStatus) o).isSuccess()) {
            this.emitter.onComplete();
            // Returning here keeps a success from also being reported as an error.
            return;
        }
        Timber.tag("ApiClient").e("logAtHomeButtonClicked: Unknown response");
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiLogAtHomeButtonClicked");
        Crashes.trackError(new Exception("Unknown response"), properties, null);
        this.emitter.onError(new Exception("Unknown response"));
    }
}
