/*
 * Runs when a location collection round ends. It stops Wi-Fi scanning and location polling and
 * reports the sample counts to Analytics. It then either saves the signals, asks the user to scan
 * again with the next attempt number, or, once attempts run out, shows a failure notice and closes
 * the screen through EnrollFinishTask. The attempt number is carried forward by value into each
 * retry, so each round decides only from its own number and the activity's settings.
 */
package app.enroll.callbacks;

import android.os.Build;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.StartEnrollSignalActivity;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;

public final class EnrollRetryTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int attempt;

    public EnrollRetryTask(StartEnrollSignalActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        // Computed up front as a local so the retry lambda below can capture it; that lambda
        // starts the next round with attempt + 1.
        int nextAttempt = attempt + 1;

        // Both collectors are stopped before any count is read, and this happens even when the
        // activity is already destroyed.
        activity.wifiScanner.stop();

                        activity.locationRequester.stopPolling();
                        // A destroyed activity gets no analytics, dialog or upload; after the
                        // collectors stop, the method ends.
                        if (!activity.isDestroyed()) {
                            {
                                EventProperties properties = new EventProperties();

                                // The reported count is attempt + 2, so the first round, attempt
                                // 0, is sent as 2.
                                properties.set(
                                        "cntRegistration",

                                        attempt + 2
                                );
                                properties.set(
                                        "wifiCount",
                                        activity.wifiScans.size()
                                );
                                properties.set(
                                        "locationCount",
                                        activity.locationSamples.size()
                                );
                                properties.set(
                                        "locationServiceName",
                                        activity.locationRequester.source.getName()
                                );
                                Analytics.trackEvent(
                                        "inputSignal",
                                        properties,
                                        1
                                );
                            }
                            // Both minimums must be met. For example, with minimums of 5 Wi-Fi and
                            // 3 location samples, counts of 6 and 2 fall through to the retry
                            // branch. saveSignals starts with 0, the retry count that
                            // NextRetryTask later raises.
                            if (activity.wifiScans.size() >= activity.enrollmentSettings.minWifiSampleCount && activity.locationSamples.size() >= activity.enrollmentSettings.minLocationSampleCount) {
                                {
                                    activity.saveSignals(0);
                                }
                            } else {
                                // Gives up on the last allowed round: with maxRetryLocation 3,
                                // attempts 0 and 1 ask to retry and attempt 2 ends enrollment.
                                if (attempt >= activity.enrollmentSettings.maxRetryLocation - 1) {
                                    {
                                        {
                                            EventProperties properties = new EventProperties();

                                            properties.set(
                                                    "phoneModel",
                                                    String.format(
                                                            "[%s][%s][%s]",
                                                            Build.BRAND,
                                                            Build.MODEL,
                                                            Build.VERSION.SDK_INT
                                                    )
                                            );
                                            properties.set(
                                                    "wifiCount",
                                                    activity.wifiScans.size()
                                            );
                                            properties.set(
                                                    "locationCount",
                                                    activity.locationSamples.size()
                                            );
                                            properties.set(
                                                    "locationServiceName",
                                                    activity.locationRequester.source.getName()
                                            );
                                            Analytics.trackEvent(
                                                    "notEnoughSignal",
                                                    properties,
                                                    2
                                            );
                                        }
                                        // The failure message shows for 3000, then
                                        // EnrollFinishTask notifies the monitor if bound and
                                        // finishes the activity.
                                        activity.showTimedDialog(
                                                activity.resources.getString(R.string.error_cannot_collect_signal),
                                                3000,
                                                false,
                                                new EnrollFinishTask(activity)
                                        );

                                    }
                                } else {
                                    // The Retry button starts a fresh location round at
                                    // nextAttempt; apart from this number, nothing is carried
                                    // between rounds.
                                    activity.showDialog(
                                            activity.resources.getString(R.string.ask_scan_more),
                                            activity.resources.getString(R.string.retry),
                                            () -> {
                                                activity.startLocationEnrollment(nextAttempt);

                                            }
                                    );

                                }
                            }
                        }


    }
}
