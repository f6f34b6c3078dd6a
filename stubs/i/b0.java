package i;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for Retrofit's Platform (shrunk name). {@code a} (Java 8 types get their own call
 * adapter and converter) is false here, so createApiService takes the branches without i.i_2.a
 * and i.x.a: one call-adapter factory after the app's (i.m), no extra converter.
 */
public final class b0 {
    public static final b0 b = new b0(false);

    public final boolean a;

    b0(boolean a) {
        this.a = a;
    }

    /** The callback executor: posts to the main thread. */
    public Executor a() {
        return command -> new Handler(Looper.getMainLooper()).post(command);
    }
}
