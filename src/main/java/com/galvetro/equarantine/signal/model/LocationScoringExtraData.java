/*
 * Bundles location, Wi-Fi network and verify-notification statistics into one JSON payload, which
 * Moshi writes under the short @Json keys. Most numbers default to -1 so that an unfilled value
 * stays apart from a real 0; the two strength fields and the notification counters start at 0
 * instead. usedComponents and reason start null, and Moshi leaves null fields out unless it is
 * told to write them.
 */
package com.galvetro.equarantine.signal.model;

import android.os.Build;

import app.config.model.AppConfig;

import com.squareup.moshi.Json;

public class LocationScoringExtraData {
    @Json(name = "v")
    public int version = 4;

    @Json(name = "dfh")
    public double locationDistFromHome = -1;

    @Json(name = "acc")
    public double locationAccuracy = -1;

    @Json(name = "ldts")
    public long locationDiffTimestamp = -1;

    @Json(name = "lpn")
    public String locationProviderName = "";

    @Json(name = "nwdts")
    public long networkDiffTimestamp = -1;

    @Json(name = "nws")
    public double networkScore = -1;

    @Json(name = "nwcnt")
    public int networkCount = -1;

    /**
     * Unlike the -1 defaults around them, both strengths start at 0, so read them together with
     * networkCount: a count of -1 means they were never set.
     */
    @Json(name = "nwmistgth")
    public int networkMinStrength = 0;

    @Json(name = "nwmastgth")
    public int networkMaxStrength = 0;

    @Json(name = "nwmifq")
    public int networkMinFrequency = -1;

    @Json(name = "nwmafq")
    public int networkMaxFrequency = -1;

    /**
     * No initializer, so both strings stay null until set.
     */
    @Json(name = "used")
    public String usedComponents;

    @Json(name = "reason")
    public String reason;

    @Json(name = "scr")
    public String screenState = "";

    /**
     * The four counters start at 0, and the shown timestamp stays -1 until it is assigned.
     */
    @Json(name = "vnt_s")
    public int countShownVerifyNotification = 0;

    @Json(name = "vnt_nrp")
    public int countNoResponseVerifyNotification = 0;

    @Json(name = "vnt_frrp")
    public int countFailedVerifyNotification = 0;

    @Json(name = "vnt_scrp")
    public int countSuccessVerifyNotification = 0;

    @Json(name = "vnt_ts")
    public long lastShownVerifyNotificationTimestamp = -1;

    @Json(name = "dbtp")
    public int phoneBatteryPercentage = -1;

    /**
     * Formatted from Build as each instance is made, in the same form as BleScoringExtraData.
     */
    @Json(name = "phoneModel")
    public String phoneModel = String.format("[%s][%s][%d]", Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT);

    @Json(name = "userConfigVersion")
    public int userConfigVersion = 0;

    /**
     * Copies the AppConfig constant as each instance is made.
     */
    @Json(name = "userConfigSchemaVersion")
    public int userConfigSchemaVersion = AppConfig.SCHEMA_VERSION;
}
