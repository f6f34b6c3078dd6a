package d.d.a.a.b.j;

import android.content.Context;

import d.d.a.a.b.j.k.e_2;
import d.d.a.a.b.j.k.h_2;

/**
 * Stand-in for Play services' GoogleApi (shrunk name), the base of the API clients: g its API
 * client, h the manager that runs its listener calls.
 */
public class c_2 {
    public final d_2 g;
    public final e_2 h;

    public c_2(Context context) {
        g = new d_2(context);
        h = new e_2();
    }

    /** Drops the listeners registered under key; true when there were any. */
    public boolean removeListener(h_2.a_2<?> key) {
        return false;
    }
}
