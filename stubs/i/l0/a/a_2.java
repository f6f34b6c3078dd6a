package i.l0.a;

import com.squareup.moshi.JsonAdapter;

import i.g0;

import java.lang.reflect.Type;

/**
 * Stand-in for Retrofit's Moshi converter factory (shrunk name): parses a response body into any
 * type with the app's JSON engine (d.j.a.x, which reads the @d.j.a.k keys).
 */
public final class a_2 implements g0.ConverterFactory {
    public final d.j.a.x moshi;
    public final boolean lenient;
    public final boolean failOnUnknown;
    public final boolean serializeNulls;

    public a_2(d.j.a.x moshi, boolean lenient, boolean failOnUnknown, boolean serializeNulls) {
        this.moshi = moshi;
        this.lenient = lenient;
        this.failOnUnknown = failOnUnknown;
        this.serializeNulls = serializeNulls;
    }

    @Override
    public g0.BodyConverter get(Type type) {
        JsonAdapter<Object> adapter = moshi.b(type);
        if (lenient) {
            adapter = adapter.lenient();
        }
        if (failOnUnknown) {
            adapter = adapter.failOnUnknown();
        }
        if (serializeNulls) {
            adapter = adapter.serializeNulls();
        }
        JsonAdapter<Object> chosen = adapter;
        return body -> chosen.fromJson(body.string());
    }
}
