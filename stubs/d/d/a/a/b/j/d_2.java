package d.d.a.a.b.j;

import android.content.Context;

import d.d.a.a.d.c.y;

/**
 * Stand-in for Play services' GoogleApiClient (shrunk name): runs calls against the device;
 * a(call) runs the call and hands it back with its result set.
 */
public class d_2 {
    public final Context context;

    public d_2(Context context) {
        this.context = context;
    }

    public y a(y call) {
        call.run();
        return call;
    }
}
