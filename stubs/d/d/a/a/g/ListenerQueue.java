package d.d.a.a.g;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the task stand-in (no caller names it): the listeners queued on one task (l.b), each
 * run once when the task is flushed.
 */
public final class ListenerQueue<T> {
    private final List<OnCompleteListener<T>> waiting = new ArrayList<>();

    /** Queues a listener. */
    public synchronized void b(OnCompleteListener<T> listener) {
        waiting.add(listener);
    }

    void flush(Task<T> task) {
        List<OnCompleteListener<T>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(task);
        }
    }
}
