package g.l0;

import java.util.concurrent.TimeUnit;

/** Stand-in for OkHttp's internal Util (shrunk name): a client builder duration in milliseconds. */
public final class e_2 {
    public static int b(String name, long duration, TimeUnit unit) {
        return (int) unit.toMillis(duration);
    }
}
