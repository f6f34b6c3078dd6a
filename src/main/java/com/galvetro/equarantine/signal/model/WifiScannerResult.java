/*
 * Turns a list of platform ScanResult objects into WifiNetworkData copies in the same order and
 * keeps them with the scan's elapsed timestamp. Nothing in the instance can be reassigned or
 * changed after construction.
 */
package com.galvetro.equarantine.signal.model;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiScannerResult {

    public final long elapsedTimestamp;
    public final List<WifiNetworkData> foundNetworks;

    public WifiScannerResult(long elapsedTimestamp, List<ScanResult> foundNetworks) {

        this.elapsedTimestamp = elapsedTimestamp;

        // An empty input gives an empty list; a null input throws NullPointerException here.
        List<WifiNetworkData> networks = new ArrayList<>(foundNetworks.size());

        for (ScanResult item : foundNetworks) {
            networks.add(new WifiNetworkData(item));
        }

        // Only this wrapper keeps the new list, so its contents cannot be changed.
        this.foundNetworks = Collections.unmodifiableList(networks);

    }

}
