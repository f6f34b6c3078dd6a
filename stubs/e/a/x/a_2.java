package e.a.x;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for RxJava 2's Schedulers (shrunk name): {@code a} is the io scheduler. */
public final class a_2 {
    public static final e.a.n a = new e.a.n() {
        @Override
        public Scheduler.Worker createWorker() {
            return Schedulers.io().createWorker();
        }
    };
}
