package d.d.a.a.b.j.k;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Play services' unregister-listener call (shrunk name): drops the listeners under
 * key from the client and completes source with whether there were any.
 */
public class j0 {
    private final ListenerHolder.ListenerKey<?> key;
    private final TaskCompletionSource<Boolean> source;

    public j0(ListenerHolder.ListenerKey<?> key, TaskCompletionSource<Boolean> source) {
        this.key = key;
        this.source = source;
    }

    void run(GoogleApi api) {
        source.setResult(api.removeListener(key));
    }
}
