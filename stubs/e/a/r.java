package e.a;

/** Stand-in for RxJava 2's SingleOnSubscribe (shrunk name): the work behind a Single. */
public interface r<T> {
    void a(p<T> emitter) throws Exception;
}
