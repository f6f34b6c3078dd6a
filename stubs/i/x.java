package i;

import java.lang.reflect.Type;

/**
 * Stand-in for Retrofit's Optional converter factory (shrunk name). Only listed when i.b0.b.a is
 * set, which it is not here; no ApiService method returns an Optional, so it offers no converter.
 */
public final class x implements g0.ConverterFactory {
    public static final x a = new x();

    @Override
    public g0.BodyConverter get(Type type) {
        return null;
    }
}
