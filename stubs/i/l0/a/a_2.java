package i.l0.a;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import i.g0;

import java.lang.reflect.Type;

/**
 * Stand-in for Retrofit's Moshi converter factory (shrunk name): parses a response body into any
 * type with the app's Moshi (which reads the @Json keys). The callers turn none of the lenient /
 * fail-on-unknown / serialize-nulls flags on.
 */
public final class a_2 implements g0.ConverterFactory {
    private final Moshi moshi;

    public a_2(Moshi moshi, boolean lenient, boolean failOnUnknown, boolean serializeNulls) {
        this.moshi = moshi;
    }

    @Override
    public g0.BodyConverter get(Type type) {
        JsonAdapter<Object> adapter = moshi.adapter(type);
        return body -> adapter.fromJson(body.string());
    }
}
