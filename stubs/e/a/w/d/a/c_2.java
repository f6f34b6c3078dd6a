package e.a.w.d.a;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/** Stand-in for RxJava 2's Completable.observeOn (shrunk name). */
public final class c_2 {
    private final Completable completable;

    public c_2(a_2 source, e.a.n scheduler) {
        this.completable = source.completable.observeOn(scheduler);
    }

    /** subscribe. */
    public void a(Action onComplete, Consumer<? super Throwable> onError) {
        completable.subscribe(onComplete, onError);
    }
}
