package app.enroll.callbacks;

import android.os.Build;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.StartEnrollSignalActivity;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;

/**
 * Ends one location-collection attempt. It stops both sources, logs the counts, and then saves,
 * offers another try, or gives up.
 */
public final class EnrollRetryTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int attempt;

    public EnrollRetryTask(StartEnrollSignalActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void run() {
        StartEnrollSignalActivity a = activity;

        int nextAttempt = attempt + 1;

        // Both sources stop even if the activity is already destroyed. Only the reporting and
        // dialogs below are skipped then.
        a.wifiScanner.stop();

                        a.locationRequester.stopPolling();
                        if (!a.isDestroyed()) {
                            {
                                EventProperties properties = new EventProperties();

                                // Attempts count from 0, so attempt 0 logs 2.
                                properties.set(
                                        "cntRegistration",

                                        attempt + 2
                                );
                                properties.set(
                                        "wifiCount",
                                        a.wifiScans.size()
                                );
                                properties.set(
                                        "locationCount",
                                        a.locationSamples.size()
                                );
                                properties.set(
                                        "locationServiceName",
                                        a.locationRequester.source.getName()
                                );
                                Analytics.trackEvent(
                                        "inputSignal",
                                        properties,
                                        1
                                );
                            }
                            // Both minimum sample counts must be met. Reaching only one still
                            // counts as too few.
                            if (a.wifiScans.size() >= a.enrollmentSettings.minWifiSampleCount && a.locationSamples.size() >= a.enrollmentSettings.minLocationSampleCount) {
                                {
                                    a.saveSignals(0);
                                }
                            } else {
                                // With maxRetryLocation 3, attempt 2 is the last one. It gives up
                                // instead of offering another scan.
                                if (attempt >= a.enrollmentSettings.maxRetryLocation - 1) {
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
                                                    a.wifiScans.size()
                                            );
                                            properties.set(
                                                    "locationCount",
                                                    a.locationSamples.size()
                                            );
                                            properties.set(
                                                    "locationServiceName",
                                                    a.locationRequester.source.getName()
                                            );
                                            Analytics.trackEvent(
                                                    "notEnoughSignal",
                                                    properties,
                                                    2
                                            );
                                        }
                                        // The failure message stays for 3 seconds, then
                                        // EnrollFinishTask closes the screen.
                                        a.showTimedDialog(
                                                a.resources.getString(R.string.error_cannot_collect_signal),
                                                3000,
                                                false,
                                                new EnrollFinishTask(a)
                                        );

                                    }
                                } else {
                                    // Otherwise the user can run collection again with the next
                                    // attempt number.
                                    a.showDialog(
                                            a.resources.getString(R.string.ask_scan_more),
                                            a.resources.getString(R.string.retry),
                                            () -> {
                                                // nextAttempt was computed outside the lambda so the
                                                // lambda can capture it as an effectively final
                                                // value.
                                                int attemptCount = nextAttempt;

                                                a.startLocationEnrollment(attemptCount);

                                            }
                                    );

                                }
                            }
                        }


    }
}
