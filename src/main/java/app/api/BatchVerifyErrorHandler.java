package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import timber.log.Timber;

public final class BatchVerifyErrorHandler implements Consumer {
    public BatchVerifyErrorHandler(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public final CompletableEmitter emitter;

    @Override
    public void accept(Object o) {
        // Logs the batch verify-alert failure and forwards it to the emitter. It then reports it
        // to Crashes, tagged apiBatchUpdateVeryAlert.
        final Throwable error = (Throwable) o;
        Timber.tag("ApiClient").e("Error updating verify alert in batch");
        Timber.e(error);
        this.emitter.onError(error);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiBatchUpdateVeryAlert");
        Crashes.trackError(error, properties, null);
    }
}
