package d.d.a.a.b.j.k;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Play services' GoogleApiManager (shrunk name): j runs listener calls posted as
 * message 13 (a w) on the main looper; f is the sign-in generation the calls are tagged with
 * (stays 0: the stand-ins need no sign-in).
 */
public class e_2 {
    public final AtomicInteger f = new AtomicInteger();

    public final Handler j = new Handler(Looper.getMainLooper(), message -> {
        ((w) message.obj).run();
        return true;
    });
}
