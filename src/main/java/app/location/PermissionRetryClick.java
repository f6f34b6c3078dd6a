package app.location;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Same behaviour as PermissionRequestClick.
 */
public final class PermissionRetryClick implements DialogInterface.OnClickListener {
  public final Activity activity;
  public final List permissions;
  public final int requestCode;

  public PermissionRetryClick(
      final Activity activity, final List permissions, final int requestCode
  ) {
    this.activity = activity;
    this.permissions = permissions;
    this.requestCode = requestCode;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // Elements must be Strings; a non-String element makes toArray throw ArrayStoreException.
    // The array is built when clicked, so the list's contents at that moment are used.
    ActivityCompat.requestPermissions(activity,
                (String[]) permissions.toArray(new String[0]), requestCode);
  }
}
