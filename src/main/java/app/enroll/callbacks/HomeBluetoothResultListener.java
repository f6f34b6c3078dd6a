/*
 * Feeds a Bluetooth check result back to HomeActivity. The home screen rechecks its requirements
 * by calling ensureRequirements with the fixed argument 4, on the thread the result arrives on.
 */
package app.enroll.callbacks;

import app.location.BluetoothScanner.ResultListener;

import com.galvetro.equarantine.HomeActivity;

public final class HomeBluetoothResultListener implements ResultListener {
    public final HomeActivity activity;

    public HomeBluetoothResultListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean enabled, boolean prompted) {
        // Only a result without a prompt triggers ensureRequirements(4); enabled is ignored.
        if (!prompted) {
            activity.ensureRequirements(4);
        }
    }
}
