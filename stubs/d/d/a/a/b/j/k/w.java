package d.d.a.a.b.j.k;

import d.d.a.a.b.j.c_2;

/** Stand-in for Play services' queued listener call (shrunk name): a call for one API client. */
public class w {
    private final j0 call;
    private final c_2 api;

    public w(j0 call, int generation, c_2 api) {
        this.call = call;
        this.api = api;
    }

    void run() {
        call.run(api);
    }
}
