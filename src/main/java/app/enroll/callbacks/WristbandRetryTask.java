/*
 * Runs when a wristband scan round ends. It stops the BLE scan and, if the activity still exists,
 * either moves on to location enrollment or asks the user to scan again. It moves on when every
 * expected wristband is enrolled or the attempts are used up, and a shortfall at that point is
 * reported to Analytics first. It shares wristbandStageDone with LocationCheckCallback, which
 * reads it to pick the stage to restart.
 */
package app.enroll.callbacks;

import android.os.Build;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.StartEnrollSignalActivity;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;

public final class WristbandRetryTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int attempt;

    public WristbandRetryTask(StartEnrollSignalActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        // Kept as a final local so the retry lambda can capture it; the same value is used in the
        // limit check and as the retry's attempt number.
        final int nextAttempt = attempt + 1;

        // The scan is stopped even when the activity is destroyed; nothing else happens in that
        // case.
        activity.bleScanner.stopScan();

                        if (!activity.isDestroyed()) {
                            // Success needs the enrolled count to equal the expected count
                            // exactly; for example, 2 of 3 is not enough.
                            boolean ok = activity.enrolledWristbands.size() == activity.wristbands.size();

                            // nextAttempt is attempt + 1. With maxRetryWristband 3, attempt 2 moves
                            // on even if wristbands are missing.
                            if (ok || nextAttempt >= activity.enrollmentSettings.maxRetryWristband) {
                                {
                                    // The shortfall event records how many wristbands were
                                    // detected, along with the device brand, model and SDK level.
                                    if (!ok) {
                                        {
                                            {
                                                EventProperties properties = new EventProperties();

                                                properties.set(
                                                        "detectedWristbands",
                                                        activity.enrolledWristbands.size()
                                                );
                                                properties.set(
                                                        "phoneModel",
                                                        String.format(
                                                                "[%s][%s][%s]",
                                                                Build.BRAND,
                                                                Build.MODEL,
                                                                Build.VERSION.SDK_INT
                                                        )
                                                );
                                                Analytics.trackEvent(
                                                        "notEnoughWristband",
                                                        properties,
                                                        2
                                                );
                                            }

                                        }
                                    }
                                    // wristbandStageDone is set before location starts so a later
                                    // location check resumes there instead of restarting
                                    // wristbands.
                                    activity.wristbandStageDone = true;
                                    // Location collection always starts from attempt 0, whatever
                                    // wristband attempt ended this stage.
                                    activity.startLocationEnrollment(0);

                                }
                            } else {
                                {
                                    // The Retry button restarts the wristband stage with
                                    // nextAttempt, so a dialog raised at attempt 0 leads to a
                                    // round with attempt 1.
                                    activity.showDialog(
                                            activity.resources.getString(R.string.try_scan_wristband_more_time),
                                            activity.resources.getString(R.string.retry),
                                            () -> {
                                                activity.startWristbandEnrollment(nextAttempt);

                                            }
                                    );

                                }
                            }
                        }


    }
}
