package g;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for OkHttp's OkHttpClient (shrunk name); hands the calls on to okhttp3.OkHttpClient.
 *
 * Setting: the JVM system property {@code equarantine.backend} (for example
 * {@code -Dequarantine.backend=http://127.0.0.1:8080}). When it is set, every request this client
 * sends goes to that scheme, host and port instead, keeping its path and query. It is read on each
 * request, so it may be set after the client was built. Unset, requests go where the app says.
 */
public final class z {
    public final OkHttpClient client;

    public z(b_2 builder) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(builder.s, TimeUnit.MILLISECONDS)
                .readTimeout(builder.t, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.u, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(builder.r_2);
        okBuilder.interceptors().addAll(builder.d);
        // Added after the app's interceptors, so those still see the app's URL; OkHttp itself does
        // no such rewrite.
        okBuilder.addInterceptor(z::redirectToBackend);
        this.client = okBuilder.build();
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }

    private static okhttp3.Response redirectToBackend(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String backend = System.getProperty("equarantine.backend");
        if (backend == null || backend.isEmpty()) {
            return chain.proceed(request);
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed property value, so every
        // request from this client then fails.
        HttpUrl target = HttpUrl.get(backend);
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }

    /** Stand-in for OkHttpClient.Builder (shrunk name). */
    public static final class b_2 {
        /** Connect timeout in ms. */
        public int s = 10_000;
        /** Read timeout in ms. */
        public int t = 10_000;
        /** Write timeout in ms. */
        public int u = 10_000;
        /** Retry on connection failure. */
        public boolean r_2 = true;
        /** Application interceptors, run in order. */
        public final List<Interceptor> d = new ArrayList<>();
    }
}
