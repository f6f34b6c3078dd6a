package e.a;

/** Stand-in for RxJava 2's SingleEmitter (shrunk name). */
public interface p<T> {
    /** Signals the result. */
    void b(T value);

    /** Signals an error. */
    void a(Throwable error);
}
