package d.d.a.a.b.j.k;

import d.d.a.a.b.j.c_2;
import d.d.a.a.g.d_2;

/**
 * Stand-in for Play services' unregister-listener call (shrunk name): drops the listeners under
 * key from the client and completes source with whether there were any.
 */
public class j0 {
    private final h_2.a_2<?> key;
    private final d_2<Boolean> source;

    public j0(h_2.a_2<?> key, d_2<Boolean> source) {
        this.key = key;
        this.source = source;
    }

    void run(c_2 api) {
        source.setResult(api.removeListener(key));
    }
}
