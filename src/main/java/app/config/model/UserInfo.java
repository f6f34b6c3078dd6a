/*
 * Stores the user's quarantine state as Moshi-mapped fields with defaults: -1 for unknown
 * timestamps, empty text, an empty wristband list, BLE enabled and a fresh AppConfig.
 * residentialStatus holds one of the two constants and starts as moving.
 */
package app.config.model;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    public static final String STATUS_MOVING = "moving";
    public static final String STATUS_STABLE = "stable";

    @Json(name = "lastUpdateTimestamp")
    public long lastUpdateTimestamp = -1;
    @Json(name = "phoneNumber")
    public String phoneNumber = "";
    @Json(name = "quarantineEndTimestamp")
    public long quarantineEndTimestamp = -1;
    @Json(name = "address")
    public String address = "";
    @Json(name = "wristbandCodes")
    public List<String> wristbandCodes = new ArrayList<>();
    @Json(name = "isBleEnabled")
    public boolean isBleEnabled = true;
    @Json(name = "residentialStatus")
    public String residentialStatus = STATUS_MOVING;
    @Json(name = "appConfig")
    public AppConfig appConfig = new AppConfig();
}
