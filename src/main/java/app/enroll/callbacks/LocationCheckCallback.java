/*
 * Receives the outcome of a location check and routes enrollment. When location is unavailable, it
 * blocks with a dialog that leads to the settings screen. When location is available, it starts
 * whichever stage is still pending. The activity's wristbandStageDone flag, which
 * WristbandRetryTask sets, is the shared state that picks the stage.
 */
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
                            activity.startButton.setEnabled(true);

                            // The dialog cannot be cancelled, so the user can close it only
                            // through its Open setting button, handled by
                            // LocationSettingsClickListener. No enrollment stage starts on this
                            // path.
                            if (!ok) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                String message = activity.resources.getString(
                                        R.string.please_enable_location_service
                                );
                                AlertController.AlertParams params = builder.P;
                                params.mMessage = message;
                                params.mCancelable = false;
                                builder.setPositiveButton(
                                        activity.resources.getString(R.string.open_setting),
                                        new LocationSettingsClickListener(activity)
                                );
                                builder.show();
                            } else {
                                // wristbandStageDone is false until the wristband stage is done, so
                                // enrollment restarts there. Otherwise it resumes location
                                // collection, both at attempt 0.
                                if (!activity.wristbandStageDone)
                                    activity.startWristbandEnrollment(0);
                                else activity.startLocationEnrollment(0);
                            }

    }


}
