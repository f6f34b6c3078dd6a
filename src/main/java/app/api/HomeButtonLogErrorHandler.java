package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import timber.log.Timber;

public final class HomeButtonLogErrorHandler implements Consumer {
    public HomeButtonLogErrorHandler(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public final CompletableEmitter emitter;

    @Override
    public void accept(Object o) {
        // Logs the failed Home-button log upload and forwards it to the emitter. It then reports
        // it to Crashes, tagged apiLogAtHomeButtonClicked.
        final Throwable error = (Throwable) o;
        Timber.tag("ApiClient").e("Error uploading log of clicking Home button");
        Timber.e(error);
        this.emitter.onError(error);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiLogAtHomeButtonClicked");
        Crashes.trackError(error, properties, null);
    }
}
