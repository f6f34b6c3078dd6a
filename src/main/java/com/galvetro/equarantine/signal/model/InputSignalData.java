/*
 * Gathers Wi-Fi scans, locations, and detected and missing wristbands in public mutable lists that
 * start empty, never null.
 */
package com.galvetro.equarantine.signal.model;

import java.util.ArrayList;
import java.util.List;

public class InputSignalData {

    public List<WifiScannerResult> wifiScans = new ArrayList<>();
    public List<LocationData> locations = new ArrayList<>();
    public List<WristbandData> detectedWristbands = new ArrayList<>();
    public List<WristbandData> missingWristbands = new ArrayList<>();

    public InputSignalData() {}


}
