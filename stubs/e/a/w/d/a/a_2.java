package e.a.w.d.a;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/** Stand-in for RxJava 2's Completable.create (shrunk name); hands the work on to io.reactivex.Completable. */
public final class a_2 {
    final Completable completable;

    public a_2(e.a.e_2 source) {
        this(Completable.create(emitter -> source.a(new a_3(emitter))));
    }

    private a_2(Completable completable) {
        this.completable = completable;
    }

    /** subscribeOn. */
    public a_2 d(e.a.n scheduler) {
        return new a_2(completable.subscribeOn(scheduler));
    }

    /** subscribe. */
    public void a(Action onComplete, Consumer<? super Throwable> onError) {
        completable.subscribe(onComplete, onError);
    }

    /** The emitter handed to the source. */
    public static final class a_3 implements e.a.c_2 {
        private final CompletableEmitter emitter;

        a_3(CompletableEmitter emitter) {
            this.emitter = emitter;
        }

        @Override
        public void b() {
            emitter.onComplete();
        }

        @Override
        public void a(Throwable error) {
            emitter.onError(error);
        }
    }
}
