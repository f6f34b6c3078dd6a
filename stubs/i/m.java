package i;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * Stand-in for Retrofit's default call-adapter factory (shrunk name). It adapts Retrofit's own
 * Call type, which no ApiService method returns, so it offers no adapter.
 */
public final class m extends e_2.a_2 {
    public m(Executor callbackExecutor) {
    }

    @Override
    public e_2 get(Type returnType) {
        // Returns null even for Call, which Retrofit's factory adapts.
        return null;
    }
}
