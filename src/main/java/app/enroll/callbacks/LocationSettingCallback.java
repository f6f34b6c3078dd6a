/*
 * Location-availability callback for the home activity. When location is reported off, it shows an
 * alert that cannot be cancelled, whose only button opens the location-source settings through
 * LocationSourceClickListener. When location is on, it does nothing.
 */
package app.enroll.callbacks;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.location.LocationProvider.LocationCallback;

import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.R;

public final class LocationSettingCallback implements LocationCallback {
    public final HomeActivity activity;

    public LocationSettingCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationAvailable(boolean enabled) {
        if (!enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = activity.localResources.getString(R.string.please_enable_location_service);
            // Message and cancelable flag are written straight into the builder's AlertParams P;
            // with mCancelable false, the back key and outside touches cannot close the dialog, so
            // the user has to press the button.
            AlertController.AlertParams params = builder.P;
            params.mMessage = message;
            params.mCancelable = false;
            builder.setPositiveButton(activity.localResources.getString(R.string.open_setting), new LocationSourceClickListener(activity));
            builder.show();
        }
    }
}
