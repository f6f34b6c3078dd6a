package app.api;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.HashMap;

public final class UserInfoErrorHandler implements e.a.v.b_2 {
    public UserInfoErrorHandler(e.a.p callback) {
        this.callback = callback;
    }

    public final e.a.p callback;

    @Override
    public void d(Object o) {
        // Logs the failed user-info fetch and passes the error to the emitter. It then reports the
        // error to Crashes, tagged apiGetUserInfo.
        final Throwable error = (Throwable) o;
        j.a.a_2.b("ApiClient").b("Error getting user info");
        j.a.a_2.a(error);
        ((e.a.w.d.d.a_2.a_3) this.callback).a(error);
        final HashMap<String, String> properties = new HashMap<>();
        properties.put("type", "apiGetUserInfo");
        Crashes.A(error, properties, null);
    }
}
