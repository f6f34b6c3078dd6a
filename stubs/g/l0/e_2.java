package g.l0;

import java.util.concurrent.TimeUnit;

/** Stand-in for OkHttp's internal Util (shrunk name): the duration check used by the client builder. */
public final class e_2 {
    /** A duration in milliseconds: not negative, not rounded down to 0, and no larger than an int. */
    public static int b(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return (int) millis;
    }
}
