/*
 * Collects Wi-Fi scan results for the enrollment screen by adding each snapshot to the activity's
 * wifiScans list.
 */
package app.enroll.callbacks;

import app.location.WifiScanner.ScanListener;
import app.wifi.scan.model.ScanSnapshot;

import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * Appends each ScanSnapshot to the activity's wifiScans list, in arrival order, without
 * deduplication.
 */
public final class WifiScanCollector implements ScanListener {
    public final StartEnrollSignalActivity activity;

    public WifiScanCollector(StartEnrollSignalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanResults(ScanSnapshot scanSnapshot) {
        // Nothing here bounds the list; it grows by one entry per callback, and a null snapshot is
        // added as given.
        this.activity.wifiScans.add(scanSnapshot);
    }
}
