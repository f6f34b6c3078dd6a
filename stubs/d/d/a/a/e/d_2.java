package d.d.a.a.e;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

/**
 * Stand-in for Play services' LocationSettingsRequest (shrunk name): the requests to check. The
 * always-show and BLE flags and the extra configuration only shape the real settings dialog.
 */
public class d_2 {
    public final List<LocationRequest> requests;

    public d_2(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
        this.requests = requests;
    }
}
