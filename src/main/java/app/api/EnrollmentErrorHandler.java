package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import timber.log.Timber;

public final class EnrollmentErrorHandler implements Consumer {
    public EnrollmentErrorHandler(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public final CompletableEmitter emitter;

    @Override
    public void accept(Object o) {
        // Logs the enrollment-status failure and passes it to the emitter. It then reports the
        // failure to Crashes, tagged apiUpdateSignalEnrollmentStatus.
        final Throwable exception = (Throwable) o;
        Timber.tag("ApiClient").e("Error updating enrollment status");
        Timber.e(exception);
        this.emitter.onError(exception);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiUpdateSignalEnrollmentStatus");
        Crashes.trackError(exception, properties, null);
    }
}
