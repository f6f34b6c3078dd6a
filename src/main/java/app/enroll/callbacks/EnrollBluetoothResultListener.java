/*
 * Moves from a Bluetooth check on the enrollment screen on to the location check. The start button
 * is disabled, and the activity's locationRequester is asked, with LocationCheckCallback, whether
 * location is enabled.
 */
package app.enroll.callbacks;

import app.location.BluetoothScanner;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class EnrollBluetoothResultListener implements BluetoothScanner.ResultListener {
    public final StartEnrollSignalActivity activity;

    public EnrollBluetoothResultListener(StartEnrollSignalActivity activity) {this.activity = activity;}

    @Override
    public final void onResult(boolean enabled, boolean prompted) {
        {
            // Acts only when Bluetooth is on without a prompt. Start stays disabled until
            // LocationCheckCallback re-enables it.
            if (!prompted && enabled)
            {
                // The button is disabled before the query so it cannot be pressed while the answer
                // is pending.
                activity.startButton.setEnabled(false);
                activity.locationRequester.queryLocationEnabled(new LocationCheckCallback(activity));

            }
        }
    }
}
