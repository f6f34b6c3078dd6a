package app.enroll.callbacks;

import app.location.BluetoothScanner;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class EnrollBluetoothResultListener implements BluetoothScanner.ResultListener {
    public final StartEnrollSignalActivity activity;

    public EnrollBluetoothResultListener(StartEnrollSignalActivity activity) {this.activity = activity;}

    @Override
    public final void onResult(boolean enabled, boolean prompted) {
        StartEnrollSignalActivity a = activity;
        {
            // Acts only when Bluetooth is on without a prompt. Start stays disabled until
            // LocationCheckCallback re-enables it.
            if (!prompted && enabled)
            {
                a.startButton.setEnabled(false);
                a.locationRequester.queryLocationEnabled(new LocationCheckCallback(a));

            }
        }
    }
}
