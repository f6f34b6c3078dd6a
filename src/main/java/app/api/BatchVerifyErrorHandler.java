package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;

public final class BatchVerifyErrorHandler implements e.a.v.b_2 {
    public BatchVerifyErrorHandler(e.a.c_2 callback) {
        this.callback = callback;
    }

    public final e.a.c_2 callback;

    @Override
    public void d(Object o) {
        // Logs the batch verify-alert failure and forwards it to the callback. It then reports it
        // to Crashes, tagged apiBatchUpdateVeryAlert.
        final Throwable error = (Throwable) o;
        j.a.a_2.b("ApiClient").b("Error updating verify alert in batch");
        j.a.a_2.a(error);
        this.callback.a(error);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiBatchUpdateVeryAlert");
        Crashes.A(error, properties, null);
    }
}
