/*
 * Dialog button handler that opens the system app-details settings screen for the host activity's
 * own package. Any exception from building or launching the intent goes to App Center Crashes and
 * does not propagate.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galvetro.equarantine.HomeActivity;
import com.microsoft.appcenter.crashes.Crashes;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public AppSettingsClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The data URI has the form package:<name>, which tells the details screen which app
            // to show.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            Crashes.trackError(e, null, null);
        }
    }
}
