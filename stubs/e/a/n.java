package e.a;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/** Stand-in for RxJava 2's Scheduler (shrunk name): a real io.reactivex Scheduler. */
public abstract class n extends Scheduler {
    public Disposable b(Runnable run) {
        return scheduleDirect(run);
    }

    public Disposable c(Runnable run, long delay, TimeUnit unit) {
        return scheduleDirect(run, delay, unit);
    }
}
