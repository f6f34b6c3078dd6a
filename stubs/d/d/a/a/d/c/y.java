package d.d.a.a.d.c;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Stand-in for Play services' check-location-settings call (shrunk name), answered from the
 * framework providers: a high-accuracy request needs GPS on, any other request GPS or network.
 * Succeeds (0) when every request is met, else fails with RESOLUTION_REQUIRED.
 */
public class y extends BasePendingResult {
    private final GoogleApiClient client;
    private final LocationSettingsRequest request;

    public y(GoogleApiClient client, LocationSettingsRequest request) {
        this.client = client;
        this.request = request;
    }

    public void run() {
        LocationManager locationManager =
                (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        boolean met = true;
        for (LocationRequest locationRequest : request.requests) {
            if (locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                met &= gps;
            } else {
                met &= gps || network;
            }
        }
        setResult(met ? 0 : ApiException.RESOLUTION_REQUIRED);
    }
}
