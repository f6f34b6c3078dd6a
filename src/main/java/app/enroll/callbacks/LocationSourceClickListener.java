/*
 * Dialog button handler on the home activity that stores request code 101 in pendingRequestCode
 * and opens the location-source settings for a result under that same code.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.galvetro.equarantine.HomeActivity;

public final class LocationSourceClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public LocationSourceClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Keep this value equal to the request code passed to startActivityForResult below.
        activity.pendingRequestCode = 101;
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101);
    }
}
