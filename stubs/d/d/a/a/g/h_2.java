package d.d.a.a.g;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' completion-listener entry (shrunk name): when the task completes,
 * runs the listener on the executor.
 */
public class h_2<T> implements a_2<T> {
    private final Executor executor;
    private final a_2<T> listener;

    public h_2(Executor executor, a_2<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(c_2<T> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
