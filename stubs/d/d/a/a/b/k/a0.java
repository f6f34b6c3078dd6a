package d.d.a.a.b.k;

import com.google.android.gms.location.LocationSettingsResponse;

/** Stand-in for Play services' result-to-response converter (shrunk name). */
public class a0 {
    private final LocationSettingsResponse response;

    public a0(LocationSettingsResponse response) {
        this.response = response;
    }

    public LocationSettingsResponse a() {
        return response;
    }
}
