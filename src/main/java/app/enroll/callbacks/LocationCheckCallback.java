package app.enroll.callbacks;

import androidx.appcompat.app.AlertController;

import app.location.LocationProvider;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * Result of the location check that LocationStateListener starts. The start button is re-enabled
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
                                c.b.c.g_2.a_2 builder = new c.b.c.g_2.a_2(a);
                                String message = a.resources.getString(
                                        R.string.please_enable_location_service
                                );
                                AlertController.b_2 params = builder.a;
                                params.f = message;
                                params.k = false;
                                builder.c(
                                        a.resources.getString(R.string.open_setting),
                                        new LocationSettingsClickListener(a)
                                );
                                builder.e();
                            } else {
                                // scanning is false until the wristband stage is done, so
                                // enrollment restarts there. Otherwise it resumes location
                                // collection, both at attempt 0.
                                if (!a.scanning)
                                    a.startWristbandEnrollment(0);
                                else a.startLocationEnrollment(0);
                            }

    }


}
