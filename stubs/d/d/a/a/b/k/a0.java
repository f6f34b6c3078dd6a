package d.d.a.a.b.k;

import com.google.android.gms.location.LocationSettingsStates;

import d.d.a.a.e.e_2;

/** Stand-in for Play services' result-to-response converter (shrunk name). */
public class a0 {
    private final e_2 response;

    public a0(e_2 response) {
        this.response = response;
    }

    public e_2 a(LocationSettingsStates result) {
        response.states = result;
        return response;
    }
}
