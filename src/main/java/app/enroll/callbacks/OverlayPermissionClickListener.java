/*
 * Dialog button handler that closes the dialog and opens the draw-over-other-apps permission
 * screen for this package. It stores request code 103 on the home activity before launching for a
 * result.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galvetro.equarantine.HomeActivity;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public OverlayPermissionClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Uri.fromParts builds package:<name>, so the settings screen opens on this app's own
        // entry.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Must stay equal to the request code passed on the next line.
        activity.pendingRequestCode = 103;
        activity.startActivityForResult(intent, 103);
    }
}
