/*
 * Dialog button handler that asks the system for the listed permissions under requestCode; the
 * answer comes back through the activity's permission-result callback. The raw list is converted
 * only at click time, so it must hold only Strings then, or toArray throws ArrayStoreException.
 */
package app.location;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import java.util.List;

public final class PermissionRequestClick implements DialogInterface.OnClickListener {
  public final Activity activity;
  public final List permissions;
  public final int requestCode;

  public PermissionRequestClick(
      final Activity activity, final List permissions, final int requestCode
  ) {
    this.activity = activity;
    this.permissions = permissions;
    this.requestCode = requestCode;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    ActivityCompat.requestPermissions(activity,
                (String[]) permissions.toArray(new String[0]), requestCode);
  }
}
