package e.a;

/** Stand-in for RxJava 2's CompletableEmitter (shrunk name). */
public interface c_2 {
    /** Signals completion. */
    void b();

    /** Signals an error. */
    void a(Throwable error);
}
