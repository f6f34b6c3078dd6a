/*
 * Dialog button handler that closes the dialog and then asks the system for the camera permission
 * on behalf of the QR scan activity.
 */
package app.enroll.callbacks;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.galvetro.equarantine.VerifyQrScanActivity;

public final class CameraPermissionClickListener implements DialogInterface.OnClickListener {
    public final VerifyQrScanActivity activity;

    public CameraPermissionClickListener(VerifyQrScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The framework sends the answer back to the activity's onRequestPermissionsResult, tagged
        // with request code 100.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
    }
}
