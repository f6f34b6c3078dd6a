package app.enroll.callbacks;

import app.location.BluetoothScanner;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class EnrollBluetoothResultListener implements BluetoothScanner.ResultListener {
    public final StartEnrollSignalActivity activity;

    public EnrollBluetoothResultListener(StartEnrollSignalActivity activity) {this.activity = activity;}

    @Override
    public final void onResult(boolean error, boolean on) {
        StartEnrollSignalActivity a = activity;
        {
            // Acts only when error is set and on is false. Start stays disabled until
            // LocationCheckCallback re-enables it.
            if (!on && error)
            {
                a.startButton.setEnabled(false);
                a.locationRequester.queryLocationEnabled(new LocationCheckCallback(a));

            }
        }
    }
}
