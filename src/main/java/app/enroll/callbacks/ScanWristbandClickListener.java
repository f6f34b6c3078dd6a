/*
 * Dialog button handler that starts a new wristband scan on the given activity; it ignores which
 * dialog sent the click and which button was pressed.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;

import com.galvetro.equarantine.ScanWristbandActivity;

public final class ScanWristbandClickListener implements DialogInterface.OnClickListener {
    public final ScanWristbandActivity activity;

    public ScanWristbandClickListener(ScanWristbandActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
                    activity.startScan();

    }
}
