/*
 * Holds the wristband (BLE) side of a scoring report, which Moshi turns into JSON under the short
 * keys given in the @Json annotations. Values that are never set keep sentinel defaults: -1000 for
 * tx power and band battery, -1 for the status and phone-battery fields, and "" for the id
 * strings. phoneModel and userConfigSchemaVersion are filled in when each instance is built.
 */
package com.galvetro.equarantine.signal.model;

import android.os.Build;

import app.config.model.AppConfig;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class BleScoringExtraData {
    public static class BleInfo {
        @Json(name="company_id")
        public String companyId="";

        @Json(name="protocol_id")
        public String protocolId="";

        @Json(name="model")
        public String modelId="";

        @Json(name="major")
        public String major="";

        @Json(name="minor")
        public String minor="";

        /**
         * -1000 is the same default WristbandData uses for txPower and batteryLevel, so an
         * unfilled value passes through unchanged.
         */
        @Json(name="tx")
        public int txPower=-1000;

        @Json(name="strap")
        public int strapSensorStatus=-1;

        @Json(name="battery")
        public int batteryLevel=-1000;

        @Json(name="activation")
        public int activationStatus=-1;

        @Json(name="lock")
        public int lockSensorStatus=-1;

        @Json(name="lock_flag")
        public int lockFlag=-1;
    }

    @Json(name = "v")
    public int version = 2;

    /**
     * diffTimestamp and rssi have no default, so an instance that is never filled sends 0 for
     * both.
     */
    @Json(name = "bdts")
    public long diffTimestamp;

    @Json(name = "bst")
    public int rssi;

    @Json(name = "bmuids")
    public List<Integer> manufacturerIds = new ArrayList<>();

    @Json(name = "bmiss")
    public boolean missInEnrollment = false;

    @Json(name = "bstrm")
    public boolean strictModeEnabled = true;

    @Json(name = "scr")
    public String screenState = "";

    @Json(name = "dbtp")
    public int phoneBatteryPercentage = -1;

    /**
     * Moshi takes the dotted key literally as one property name holding a nested object; it is not
     * a path.
     */
    @Json(name = "ble.info")
    public BleInfo bleInfo = new BleInfo();

    /**
     * Built from Build values as each instance is made, for example "[brand][model][29]" on SDK
     * 29.
     */
    @Json(name = "phoneModel")
    public String phoneModel = String.format("[%s][%s][%d]", Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT);

    @Json(name = "userConfigVersion")
    public int userConfigVersion = 0;

    @Json(name = "userConfigSchemaVersion")
    public int userConfigSchemaVersion = AppConfig.SCHEMA_VERSION;
}
