package e.a.w.d.d;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/** Stand-in for RxJava 2's Single.subscribeOn (shrunk name). */
public final class b_2<T> {
    private final Single<T> single;

    public b_2(a_2<T> source, e.a.n scheduler) {
        this.single = source.single.subscribeOn(scheduler);
    }

    /** subscribe. */
    public void a(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        single.subscribe(onSuccess, onError);
    }
}
