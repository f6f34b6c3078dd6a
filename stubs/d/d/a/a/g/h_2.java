package d.d.a.a.g;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' completion-listener entry (shrunk name): when the task completes,
 * runs the listener on the executor.
 */
public class h_2<T> implements OnCompleteListener<T> {
    private final Executor executor;
    private final OnCompleteListener<T> listener;

    public h_2(Executor executor, OnCompleteListener<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<T> task) {
        executor.execute(() -> listener.onComplete(task));
    }
}
