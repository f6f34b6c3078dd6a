package e.a;

/** Stand-in for RxJava 2's CompletableOnSubscribe (shrunk name): the work behind a Completable. */
public interface e_2 {
    void a(c_2 emitter) throws Exception;
}
