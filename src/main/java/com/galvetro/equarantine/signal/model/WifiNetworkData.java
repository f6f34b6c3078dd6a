package com.galvetro.equarantine.signal.model;

import android.net.wifi.ScanResult;
import android.os.Build;

import java.util.Objects;

public class WifiNetworkData {

    public String mac;
    public String name;
    public String capabilities;

    public int frequency;
    public int dbm;

    public long detectedElapsedTimestamp;

    public int centerFreq0;
    public int centerFreq1;
    public int channelWidth;

    public String venueName;
    public String operatorFriendlyName;

    public int is80211mcResponder;
    public int isPasspointNetwork;

    public WifiNetworkData(ScanResult scanResult) {

        this.mac = scanResult.BSSID;
        this.name = scanResult.SSID;
        this.capabilities = scanResult.capabilities;
        this.frequency = scanResult.frequency;
        this.dbm = scanResult.level;
        // ScanResult.timestamp is in microseconds since boot. 5,000,123 µs becomes 5000 ms.
        this.detectedElapsedTimestamp = scanResult.timestamp / 1000; // in microseconds to milliseconds

        // These fields and methods exist only from API 23. Older builds store -1 or "" so that
        // missing data stays distinct from real values; a network without a venue or operator name
        // also stores "". The two flags are ints so -1 can mean unknown beside 1 and 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.centerFreq0 = scanResult.centerFreq0;
            this.centerFreq1 = scanResult.centerFreq1;
            this.channelWidth = scanResult.channelWidth;

            this.venueName = Objects.toString(scanResult.venueName, "");
            this.operatorFriendlyName = Objects.toString(scanResult.operatorFriendlyName, "");

            this.is80211mcResponder = scanResult.is80211mcResponder() ? 1 : 0;
            this.isPasspointNetwork = scanResult.isPasspointNetwork() ? 1 : 0;
        } else {
            this.centerFreq0 = -1;
            this.centerFreq1 = -1;
            this.channelWidth = -1;
            this.venueName = "";
            this.operatorFriendlyName = "";
            this.is80211mcResponder = -1;
            this.isPasspointNetwork = -1;
        }

    }

}
