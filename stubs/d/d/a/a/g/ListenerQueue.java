package d.d.a.a.g;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the task stand-in (no caller names it): the listeners queued on one task (l.b), each
 * run once when the task is flushed.
 */
public final class ListenerQueue<T> {
    private final List<a_2<T>> waiting = new ArrayList<>();

    /** Queues a listener. */
    public synchronized void b(a_2<T> listener) {
        waiting.add(listener);
    }

    void flush(c_2<T> task) {
        List<a_2<T>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (a_2<T> listener : listeners) {
            listener.onComplete(task);
        }
    }
}
