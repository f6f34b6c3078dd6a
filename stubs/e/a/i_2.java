package e.a;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/** Stand-in for RxJava 2's Observable (shrunk name); hands the work on to io.reactivex.Observable. */
public class i_2<T> {
    private final Observable<T> observable;

    public i_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** interval: emits 0, 1, 2 ... after initialDelay, then every period. */
    public static i_2<Long> a(long initialDelay, long period, TimeUnit unit, n scheduler) {
        return new i_2<>(Observable.interval(initialDelay, period, unit, scheduler));
    }

    /** subscribeOn. */
    public i_2<T> e(n scheduler) {
        return new i_2<>(observable.subscribeOn(scheduler));
    }

    /** subscribe. */
    public e.a.t.b_2 b(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete,
            Consumer<? super Disposable> onSubscribe) {
        return new e.a.t.b_2(observable.subscribe(onNext, onError, onComplete, onSubscribe));
    }
}
