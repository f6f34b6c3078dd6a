package app.config.model;

import d.j.a.k;

public class ScoreInfo {
    @k(name = "score_type")
    public String scoreType = "";
    @k(name = "score")
    public double score = 0.0;
    @k(name = "log")
    public String log = "";
    @k(name = "os")
    public String os = "android";
    @k(name = "build")
    public String build = "";
    @k(name = "sn_id")
    public String snId = "";
    /**
     * Dotted names are literal JSON keys, not nested objects.
     */
    @k(name = "ble.major")
    public int bleMajor = -1;
    @k(name = "ble.minor")
    public int bleMinor = -1;
    @k(name = "ble.strap")
    public int bleStrap = -1;
    /**
     * Unset BLE values default to -1, except battery, which defaults to -1000.
     */
    @k(name = "ble.battery")
    public int bleBattery = -1000;
}
