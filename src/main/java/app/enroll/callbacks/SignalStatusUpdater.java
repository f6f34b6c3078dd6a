/*
 * Refreshes two diagnostic codes on the home screen each time it receives a value, and ignores the
 * value itself. The first is a two-character confirmation code built from the monitor service's
 * position score and score history. The second is a six-character device status string read from
 * connectivity, Wi-Fi, Bluetooth, location settings and permissions. Both are written straight
 * into text views, so it has to run on the main thread.
 */
package app.enroll.callbacks;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import app.config.model.UserInfo;

import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;

import io.reactivex.functions.Consumer;

public final class SignalStatusUpdater implements Consumer {
    public final HomeActivity activity;

    public SignalStatusUpdater(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object tick) {
        // Stays empty, which clears the text view, when the service is not bound, has no user
        // info, or the user's status is moving.
        String confirmation = "";
        if (activity.serviceBound) {
            QuarantineMonitorService.UserConfigListener listener = (QuarantineMonitorService.UserConfigListener) activity.monitorListener;
            if (listener.service.userInfo != null && !listener.service.userInfo.residentialStatus.equals(UserInfo.STATUS_MOVING)) {
                QuarantineMonitorService service = listener.service;
                double score = service.positionScore;
                String scorePart;
                // A negative score gives n, exactly zero gives 0 and any positive score gives 1;
                // for example, -1.0 gives n and 0.4 gives 1.
                if (score < 0.0) {
                    scorePart = "n";
                } else if (score == 0.0) {
                    scorePart = "0";
                } else {
                    scorePart = "1";
                }
                double[] results = service.scoreHistory;
                String resultPart;
                // A missing or empty history, or one whose first entry is -1.0, counts as no data
                // and gives n; otherwise any entry equal to 1.0 gives 1.
                if (results != null && results.length != 0 && results[0] != -1.0) {
                    boolean anyConfirmed = false;
                    for (double result : results) {
                        if (result == 1.0) {
                            anyConfirmed = true;
                        }
                    }
                    resultPart = anyConfirmed ? "1" : "0";
                } else {
                    resultPart = "n";
                }
                // For example, a score of 0.7 with history {0.0, 1.0} gives 11, and a score of 0.0
                // with a null history gives 0n.
                confirmation = scorePart + resultPart;
            }
        }
        activity.maintenanceStatusText.setText(confirmation);

        // One digit each: mobile data, Wi-Fi, internet, Bluetooth, location mode, location permission
        SystemServices services = activity.systemServices;
        StringBuilder status = new StringBuilder(6);

        int mobileConnected = 0;
        // Mobile becomes 1 as soon as any network reports a connected mobile type, and the loop
        // stops at that first match.
        for (Network network : services.connectivityManager.getAllNetworks()) {
            NetworkInfo networkInfo = services.connectivityManager.getNetworkInfo(network);
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
                mobileConnected = 1;
                break;
            }
        }
        status.append(mobileConnected);

        status.append(services.wifiManager.isWifiEnabled() ? 1 : 0);

        int internetAvailable;
        // From Android M on, internet counts only when the active network has both the internet
        // and validated capabilities. Older versions only check that the active network is
        // connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = services.connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                internetAvailable = 0;
            } else {
                NetworkCapabilities capabilities = services.connectivityManager.getNetworkCapabilities(activeNetwork);
                if (!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    internetAvailable = 0;
                } else {
                    internetAvailable = 1;
                }
            }
        } else {
            NetworkInfo activeNetworkInfo = services.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                internetAvailable = 0;
            } else {
                internetAvailable = 1;
            }
        }
        status.append(internetAvailable);

        status.append(services.bluetoothManager.getAdapter().isEnabled() ? 1 : 0);

        // Before Android P, the mode setting gives - when it cannot be read, 0 when off, 2 for
        // high accuracy and 1 for other modes. From P on, only on or off is known, shown as 2 or
        // 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(services.context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Exception e) {
                // A failed read is reported to Analytics with the device brand, model and SDK
                // level, then treated as -1.
                EventProperties properties = new EventProperties();
                properties.set("phoneModel",
                        String.format("[%s][%s][%d]", Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT));
                Analytics.trackEvent("locationModeNotFound", properties, 1);
                locationMode = -1;
            }
            if (locationMode == -1) {
                status.append("-");
            } else if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                status.append(0);
            } else {
                status.append(locationMode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ? 1 : 2);
            }
        } else {
            status.append(services.locationManager.isLocationEnabled() ? 2 : 0);
        }

        int fineLocation = ContextCompat.checkSelfPermission(services.context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Before Android Q, fine location alone gives 2. From Q on, fine plus background gives 2,
        // fine only gives 1, and no fine location gives 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            status.append(fineLocation == PackageManager.PERMISSION_GRANTED ? 2 : 0);
        } else {
            int backgroundLocation = ContextCompat.checkSelfPermission(services.context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (fineLocation == PackageManager.PERMISSION_GRANTED) {
                if (backgroundLocation == PackageManager.PERMISSION_GRANTED) {
                    status.append(2);
                } else {
                    status.append(1);
                }
            } else {
                status.append(0);
            }
        }
        // For example, on Android Q with mobile off, Wi-Fi on, validated internet, Bluetooth on,
        // location on and fine-only permission, the string reads 011221.
        activity.troubleshootingStatusText.setText(status.toString());
    }
}
