/*
 * Carries one score report for JSON upload. Unset fields keep their defaults: empty strings, os
 * "android", -1 for the BLE major, minor and strap values, and -1000 for battery.
 */
package app.config.model;

import com.squareup.moshi.Json;

public class ScoreInfo {
    @Json(name = "score_type")
    public String scoreType = "";
    @Json(name = "score")
    public double score = 0.0;
    @Json(name = "log")
    public String log = "";
    @Json(name = "os")
    public String os = "android";
    @Json(name = "build")
    public String build = "";
    @Json(name = "sn_id")
    public String snId = "";
    @Json(name = "ble.major")
    public int bleMajor = -1;
    @Json(name = "ble.minor")
    public int bleMinor = -1;
    @Json(name = "ble.strap")
    public int bleStrap = -1;
    @Json(name = "ble.battery")
    public int bleBattery = -1000;
}
