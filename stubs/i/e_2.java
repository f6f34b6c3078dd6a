package i;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;

/**
 * Stand-in for Retrofit's CallAdapter (shrunk name): turns a prepared HTTP call into the value a
 * service method returns.
 */
public interface e_2 {
    /** The type the response body is parsed into. */
    Type responseType();

    /** Wraps call, which sends the request and parses the body each time it is called. */
    Object adapt(Callable<Object> call);

    /** Stand-in for CallAdapter.Factory (shrunk name). */
    abstract class a_2 {
        /** The adapter for a method's generic return type, or null when this factory has none. */
        public abstract e_2 get(Type returnType);
    }
}
