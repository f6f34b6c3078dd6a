package d.d.a.a.e;

import android.content.Context;

import d.d.a.a.b.j.c_2;

/** Stand-in for Play services' SettingsClient (shrunk name); its checks run through g. */
public class h_2 extends c_2 {
    public h_2(Context context) {
        super(context);
    }
}
