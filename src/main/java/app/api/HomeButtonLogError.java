package app.api;

import app.config.model.ResultStatus;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;

public final class HomeButtonLogError implements e.a.v.b_2 {
    public HomeButtonLogError(e.a.c_2 callback) {
        this.callback = callback;
    }

    public final e.a.c_2 callback;

    @Override
    public void d(Object o) {
        // Completes on a "success" result. Anything else is an unknown response: it is reported
        // to Crashes, tagged apiLogAtHomeButtonClicked, and errors the callback.
        if (((ResultStatus) o).isSuccess()) {
            this.callback.b();
            return;
        }
        j.a.a_2.b("ApiClient").b("logAtHomeButtonClicked: Unknown response");
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiLogAtHomeButtonClicked");
        Crashes.A(new Exception("Unknown response"), properties, null);
        this.callback.a(new Exception("Unknown response"));
    }
}
