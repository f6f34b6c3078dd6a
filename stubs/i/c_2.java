package i;

import java.lang.reflect.Type;

/**
 * Stand-in for Retrofit's built-in converters (shrunk name). They take ResponseBody and Void,
 * which no ApiService method returns, so it offers no converter and every type is left to the
 * next factory.
 */
public final class c_2 implements g0.ConverterFactory {
    @Override
    public g0.BodyConverter get(Type type) {
        return null;
    }
}
