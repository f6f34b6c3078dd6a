package e.a.t;

import io.reactivex.disposables.Disposable;

/** Stand-in for RxJava 2's Disposable (shrunk name); wraps the real io.reactivex one. */
public final class b_2 {
    private final Disposable disposable;

    public b_2(Disposable disposable) {
        this.disposable = disposable;
    }

    /** Disposes the subscription. */
    public void e() {
        disposable.dispose();
    }
}
