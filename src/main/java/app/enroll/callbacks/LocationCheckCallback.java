package app.enroll.callbacks;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.location.LocationProvider;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * Result of the location check that EnrollBluetoothResultListener starts. The start button is re-enabled
 * here whatever the outcome.
 */
public final class LocationCheckCallback implements LocationProvider.LocationCallback {
    public final StartEnrollSignalActivity activity;

    public LocationCheckCallback(StartEnrollSignalActivity activity) {this.activity = activity;}

    @Override
    public final void onLocationAvailable(boolean ok) {
        final StartEnrollSignalActivity a = activity;

                            a.startButton.setEnabled(true);

                            // When location is off, this shows the please_enable_location_service
                            // message with an open_setting button.
                            if (!ok) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(a);
                                String message = a.resources.getString(
                                        R.string.please_enable_location_service
                                );
                                AlertController.AlertParams params = builder.P;
                                params.mMessage = message;
                                params.mCancelable = false;
                                builder.setPositiveButton(
                                        a.resources.getString(R.string.open_setting),
                                        new LocationSettingsClickListener(a)
                                );
                                builder.show();
                            } else {
                                // wristbandStageDone is false until the wristband stage is done, so
                                // enrollment restarts there. Otherwise it resumes location
                                // collection, both at attempt 0.
                                if (!a.wristbandStageDone)
                                    a.startWristbandEnrollment(0);
                                else a.startLocationEnrollment(0);
                            }

    }


}
