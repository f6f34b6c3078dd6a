package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;

public final class HomeButtonLogErrorHandler implements e.a.v.b_2 {
    public HomeButtonLogErrorHandler(e.a.c_2 callback) {
        this.callback = callback;
    }

    public final e.a.c_2 callback;

    @Override
    public void d(Object o) {
        // Logs the failed Home-button log upload and forwards it to the callback. It then reports
        // it to Crashes, tagged apiLogAtHomeButtonClicked.
        final Throwable error = (Throwable) o;
        j.a.a_2.b("ApiClient").b("Error uploading log of clicking Home button");
        j.a.a_2.a(error);
        this.callback.a(error);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiLogAtHomeButtonClicked");
        Crashes.A(error, properties, null);
    }
}
