package d.d.a.a.b.k;

import d.d.a.a.e.e_2;

/** Stand-in for Play services' result-to-response converter (shrunk name). */
public class a0 {
    private final e_2 response;

    public a0(e_2 response) {
        this.response = response;
    }

    public e_2 a() {
        return response;
    }
}
