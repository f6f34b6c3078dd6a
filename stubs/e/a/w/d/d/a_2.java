package e.a.w.d.d;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;

/** Stand-in for RxJava 2's Single.create (shrunk name); hands the work on to io.reactivex.Single. */
public final class a_2<T> {
    final Single<T> single;

    public a_2(e.a.r<T> source) {
        this.single = Single.create(emitter -> source.a(new a_3<>(emitter)));
    }

    /** subscribe. */
    public void a(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        single.subscribe(onSuccess, onError);
    }

    /** The emitter handed to the source. */
    public static final class a_3<T> implements e.a.p<T> {
        private final SingleEmitter<T> emitter;

        a_3(SingleEmitter<T> emitter) {
            this.emitter = emitter;
        }

        /** Signals the result. */
        public void b(T value) {
            emitter.onSuccess(value);
        }

        /** Signals an error. */
        public void a(Throwable error) {
            emitter.onError(error);
        }
    }
}
