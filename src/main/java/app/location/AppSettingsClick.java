/*
 * Dialog button handler that opens the system app-details settings page for this app, identified
 * by a "package:" URI built from the activity's package name; if starting that page fails, the
 * error is only sent to the crash tracker.
 */
package app.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.microsoft.appcenter.crashes.Crashes;

public final class AppSettingsClick implements DialogInterface.OnClickListener {
  public final Activity activity;

  public AppSettingsClick(final Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    try {
      final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.parse("package:" + activity.getPackageName()));
      activity.startActivity(intent);
    } catch (final Exception e1) {
      Crashes.trackError(e1, null, null);
    }
  }
}
