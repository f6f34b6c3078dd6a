package i;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/**
 * Stand-in for Retrofit's default call-adapter factory (shrunk name). It adapts Retrofit's own
 * Call type, which no ApiService method returns, so it offers no adapter; the executor is kept
 * as given.
 */
public final class m extends e_2.a_2 {
    public final Executor callbackExecutor;

    public m(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public e_2 get(Type returnType) {
        return null;
    }
}
