package app.enroll.callbacks;

import app.location.BluetoothScanner.ResultListener;

import com.galvetro.equarantine.HomeActivity;

public final class HomeBluetoothResultListener implements ResultListener {
    public final HomeActivity activity;

    public HomeBluetoothResultListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean state, boolean succeeded) {
        HomeActivity activity = this.activity;
        // Only a failed result triggers ensureRequirements(4); the state flag is ignored.
        if (!succeeded) {
            activity.ensureRequirements(4);
        }
    }
}
