/*
 * Dialog button handler that starts the signal enrollment activity for result code 104, passing
 * whether to show the Bluetooth explanation.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class StartEnrollClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public StartEnrollClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(activity, StartEnrollSignalActivity.class);
        intent.putExtra("needShowBluetoothExplanation", activity.showBluetoothExplanation);
        activity.startActivityForResult(intent, 104);
        // The flag is cleared only after the extra has been written, so the explanation is
        // requested once until something sets the flag again.
        activity.showBluetoothExplanation = false;
    }
}
