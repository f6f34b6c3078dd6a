/*
 * Maps the server's user-info reply and turns it into the values the app stores: a localized
 * multi-line address, the Android app config, the quarantine end time in epoch milliseconds, the
 * residential status and the wristband codes. Each getter checks for missing parts of the reply
 * and returns a default (empty text, a new AppConfig, -1, moving, an empty list or false) instead
 * of failing.
 */
package app.config.model;

import android.text.TextUtils;

import app.text.TextBuilder;

import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class UserInfoResponse {
    @Json(name = "info")
    public UserData info;
    @Json(name = "data")
    public UserInfoData data;

    /**
     * Joins street1, street2 and the suburb in that order with newlines, skipping empty parts so
     * no blank lines appear. For example, "1 Main St", an empty street2 and the suburb "North"
     * give "1 Main St\nNorth".
     */
    public String getLocalizedAddress(String currentLang) {
        if (data == null) {
            return "";
        }
        if (data.address == null) {
            return "";
        }
        String localizedAddress = "";
        if (!TextUtils.isEmpty(data.address.street1)) {
            localizedAddress = TextBuilder.newBuilder(localizedAddress)
                    .append(data.address.street1)
                    .toString();
        }
        if (!TextUtils.isEmpty(data.address.street2)) {
            if (!localizedAddress.isEmpty()) {
                localizedAddress = TextBuilder.concatStrings(localizedAddress, "\n");
            }
            localizedAddress = TextBuilder.newBuilder(localizedAddress)
                    .append(data.address.street2)
                    .toString();
        }
        String suburb = "";
        if (this.data.suburbLang != null) {
            // Only "zh-TW" picks the Chinese name and any other language gets English. currentLang
            // must be non-null once suburbLang is present.
            String chosen = currentLang.equals("zh-TW") ? this.data.suburbLang.zhTW : this.data.suburbLang.en;
            if (chosen != null) {
                suburb = chosen;
            }
        }
        if (!TextUtils.isEmpty(suburb)) {
            if (!localizedAddress.isEmpty()) {
                localizedAddress = TextBuilder.concatStrings(localizedAddress, "\n");
            }
            localizedAddress = TextBuilder.concatStrings(localizedAddress, suburb);
        }
        return localizedAddress;
    }

    /**
     * Walks info, app_config and aos, and returns a fresh default AppConfig at the first null, so
     * callers never receive null.
     */
    public AppConfig getAppConfig() {
        if (info == null) {
            return new AppConfig();
        }
        if (info.appConfig == null) {
            return new AppConfig();
        }
        if (info.appConfig.aos == null) {
            return new AppConfig();
        }
        return info.appConfig.aos;
    }

    public long getQuarantineEndTimestamp() {
        if (info == null) {
            return -1;
        }
        if (info.end == null) {
            return -1;
        }
        // 'Z' is matched as a literal character; it marks UTC, so the time is read in UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // For example, "2020-04-01T00:00:00.000Z" parses to 1585699200000. The empty default
            // or any malformed text ends in the catch and gives -1.
            return dateFormat.parse(info.end).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public String getResidentialStatus() {
        if (info == null) {
            return UserInfo.STATUS_MOVING;
        }
        // Anything other than exactly "stable", including a null status, maps to moving.
        return UserInfo.STATUS_STABLE.equals(info.residentialStatus) ? UserInfo.STATUS_STABLE : UserInfo.STATUS_MOVING;
    }

    public List<String> getWristbandCodes() {
        List<String> codes = new ArrayList<>();
        if (info == null) {
            return codes;
        }
        if (info.userSn == null) {
            return codes;
        }
        // Codes are separated by "||", so "A1||B2" yields [A1, B2]. An empty user_sn yields a list
        // holding one empty string, because split keeps a single empty token.
        String[] tokens = info.userSn.split("\\|\\|");
        for (String token : tokens) {
            codes.add(token);
        }
        return codes;
    }

    public boolean isBle() {
        return (info == null) ? false : info.isBle;
    }

    public static class UserData {
        @Json(name = "user_sn")
        public String userSn = "";
        @Json(name = "end")
        public String end = "";
        @Json(name = "residential_status")
        public String residentialStatus;
        @Json(name = "is_ble")
        public boolean isBle = false;
        @Json(name = "app_config")
        public AppConfigHolder appConfig = new AppConfigHolder();
    }

    public static class AppConfigHolder {
        @Json(name = "aos")
        public AppConfig aos = new AppConfig();
    }

    public static class UserInfoData {
        @Json(name = "suburb_lang")
        public LocalizedName suburbLang;
        @Json(name = "address")
        public AddressLines address;
    }

    public static class LocalizedName {
        @Json(name = "en")
        public String en = "";
        @Json(name = "zh-TW")
        public String zhTW;
    }

    public static class AddressLines {
        @Json(name = "street1")
        public String street1 = "";
        @Json(name = "street2")
        public String street2 = "";
    }
}
