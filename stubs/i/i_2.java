package i;

import java.lang.reflect.Type;

/**
 * Stand-in for Retrofit's CompletableFuture call-adapter factory (shrunk name). Only listed when
 * i.b0.b.a is set, which it is not here; no ApiService method returns a future, so it offers no
 * adapter.
 */
public final class i_2 extends e_2.a_2 {
    public static final i_2 a = new i_2();

    @Override
    public e_2 get(Type returnType) {
        return null;
    }
}
