package d.d.a.a.e;

import com.google.android.gms.location.LocationSettingsStates;

/** Stand-in for Play services' LocationSettingsResponse (shrunk name): the providers' states. */
public class e_2 {
    public LocationSettingsStates states;
}
