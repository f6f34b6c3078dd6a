/*
 * Holds the fields shared by ScanSummary and WristbandRecord: screen state,
 * verification-notification counters, battery, device model, config versions and an id. Defaults
 * are set for each new instance, so a subclass starts with them filled in.
 */
package app.wifi.scan.model;

import android.os.Build;

import app.config.model.AppConfig;

import com.squareup.moshi.Json;

public class WifiReportBase {
	@Json(name = "scr")
	public String screenState = "";
	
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
	 * Example: brand "x", model "y" and SDK 29 give "[x][y][29]".
	 */
	@Json(name = "phoneModel")
	public String phoneModel = String.format("[%s][%s][%d]",
		Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT);
	@Json(name = "userConfigVersion")
	public int userConfigVersion = 0;
	/**
	 * Read from AppConfig each time an instance is created.
	 */
	@Json(name = "userConfigSchemaVersion")
	public int userConfigSchemaVersion = AppConfig.SCHEMA_VERSION;
	
	/**
	 * Null by default; Moshi leaves null fields out unless nulls are serialised.
	 */
	@Json(name = "sddv_id")
	public String sddvId = null;
}
