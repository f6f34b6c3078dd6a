/*
 * Dialog button handler on the enrollment activity that sets pendingResume and opens the system
 * location-source settings for a result under request code 101.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final StartEnrollSignalActivity activity;

    public LocationSettingsClickListener(StartEnrollSignalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The flag is raised before leaving for settings, so it is already set whenever the
        // activity comes back.
        activity.pendingResume = true;
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
    }
}
