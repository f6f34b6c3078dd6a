package d.d.a.a.g;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' continuation entry (shrunk name): when the task completes, runs the
 * continuation on the executor and completes next with its outcome.
 */
public class f_2<T, R> implements OnCompleteListener<T> {
    private final Executor executor;
    private final Continuation<T, R> continuation;
    private final l<R> next;

    public f_2(Executor executor, Continuation<T, R> continuation, l<R> next) {
        this.executor = executor;
        this.continuation = continuation;
        this.next = next;
    }

    @Override
    public void onComplete(Task<T> task) {
        executor.execute(() -> {
            try {
                next.setResult(continuation.then(task));
            } catch (Exception failure) {
                next.setException(failure);
            }
        });
    }
}
