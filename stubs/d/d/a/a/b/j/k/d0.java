package d.d.a.a.b.j.k;

import d.d.a.a.b.j.b_2;
import d.d.a.a.g.Continuation;
import d.d.a.a.g.c_2;

/**
 * Stand-in for Play services' removal continuation (shrunk name): turns "was it removed" into a
 * plain completion, failing when no listener was registered under the key.
 */
public class d0 implements Continuation<Boolean, Void> {
    @Override
    public Void then(c_2<Boolean> task) throws Exception {
        if (!task.getResult()) {
            throw new b_2(b_2.ERROR);
        }
        return null;
    }
}
