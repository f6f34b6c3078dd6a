package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.TimeUnit;

/** Stand-in for RxAndroid's AndroidSchedulers: {@code mainThread()} posts work to the main looper. */
public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = new Scheduler() {
        @Override
        public Scheduler.Worker createWorker() {
            return new HandlerWorker(new Handler(Looper.getMainLooper()));
        }
    };

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    /** Posts each task to a Handler; disposing the worker removes what it has posted. */
    private static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;
        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return Disposables.disposed();
            }
            // An exception thrown by run reaches the main Looper directly, while RxAndroid's
            // worker hands it to RxJavaPlugins.onError.
            Runnable task = () -> run.run();
            Message message = Message.obtain(handler, task);
            message.obj = this;
            handler.sendMessageDelayed(message, unit.toMillis(delay));
            return Disposables.fromRunnable(() -> handler.removeCallbacks(task));
        }

        /** The Handler's own clock, so periodic work keeps its period. */
        @Override
        public long now(TimeUnit unit) {
            return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
