package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;

public final class EnrollmentErrorHandler implements e.a.v.b_2 {
    public EnrollmentErrorHandler(e.a.c_2 callback) {
        this.callback = callback;
    }

    public final e.a.c_2 callback;

    @Override
    public void d(Object o) {
        // Logs the enrollment-status failure and passes it to the callback. It then reports the
        // failure to Crashes, tagged apiUpdateSignalEnrollmentStatus.
        final Throwable exception = (Throwable) o;
        j.a.a_2.b("ApiClient").b("Error updating enrollment status");
        j.a.a_2.a(exception);
        this.callback.a(exception);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiUpdateSignalEnrollmentStatus");
        Crashes.A(exception, properties, null);
    }
}
