package d.d.a.a.b.j.k;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' removal continuation (shrunk name): turns "was it removed" into a
 * plain completion, failing when no listener was registered under the key.
 */
public class d0 implements Continuation<Boolean, Void> {
    @Override
    public Void then(Task<Boolean> task) throws Exception {
        if (!task.getResult()) {
            throw new ApiException(ApiException.ERROR);
        }
        return null;
    }
}
