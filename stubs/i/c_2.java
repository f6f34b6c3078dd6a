package i;

import okhttp3.ResponseBody;

import java.lang.reflect.Type;

/**
 * Stand-in for Retrofit's built-in converters (shrunk name): a ResponseBody is handed back
 * buffered, Void gives null. Every other type is left to the next factory.
 */
public final class c_2 implements g0.ConverterFactory {
    @Override
    public g0.BodyConverter get(Type type) {
        if (type == ResponseBody.class) {
            return body -> ResponseBody.create(body.contentType(), body.bytes());
        }
        if (type == Void.class) {
            return body -> null;
        }
        return null;
    }
}
