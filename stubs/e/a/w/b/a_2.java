package e.a.w.b;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.plugins.RxJavaPlugins;

/** Stand-in for RxJava 2's internal Functions (shrunk name): the shared empty callbacks. */
public final class a_2 {
    /** Does nothing on completion. */
    public static final e.a.v.a_2 b = () -> { };

    /** Ignores what it is given. */
    public static final e.a.v.b_2<Object> c = value -> { };

    /** Stands for a missing error handler: the error goes to RxJavaPlugins.onError. */
    public static final e.a.v.b_2<Throwable> d =
            error -> RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
}
