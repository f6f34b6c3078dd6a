package d.d.a.a.b.j.k;

import com.google.android.gms.common.api.GoogleApi;

/** Stand-in for Play services' queued listener call (shrunk name): a call for one API client. */
public class w {
    private final j0 call;
    private final GoogleApi api;

    public w(j0 call, int generation, GoogleApi api) {
        this.call = call;
        this.api = api;
    }

    public void run() {
        call.run(api);
    }
}
