/*
 * Versioned JSON report for one wristband, adding presence, signal and BLE details to the
 * WifiReportBase fields. The nested BleInfo carries the band's identity as strings and its status
 * values as ints.
 */
package app.wifi.scan.model;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class WristbandRecord extends WifiReportBase {
	// Serialised as "v", the same key ScanSummary uses with 4.
	@Json(name = "v")
	public int version = 2;
	@Json(name = "bmuids")
	public List<Integer> manufacturerIds = new ArrayList<>();
	@Json(name = "bmiss")
	public boolean missing = false;
	@Json(name = "bst")
	public int rssi;
	@Json(name = "bstrm")
	public boolean strictModeEnabled = true;
	@Json(name = "bdts")
	public long diffTimestamp;
	@Json(name = "ble.info") // device model, battery level, etc.
	public BleInfo bleInfo = new BleInfo();
	
	// Ids here are strings defaulting to "", while Wristband keeps them as ints; tx and battery
	// default to -1000 and the rest to -1, matching Wristband.
	public static class BleInfo {
		@Json(name = "company_id")
		public String companyId = "";
		@Json(name = "protocol_id")
		public String protocolId = "";
		@Json(name = "model")
		public String model = "";
		@Json(name = "major")
		public String major = "";
		@Json(name = "minor")
		public String minor = "";
		@Json(name = "tx")
		public int txPower = -1000;
		@Json(name = "strap")
		public int strapStatus = -1;
		@Json(name = "battery")
		public int batteryLevel = -1000;
		@Json(name = "activation")
		public int activationStatus = -1;
		@Json(name = "lock")
		public int lockStatus = -1;
		@Json(name = "lock_flag")
		public int lockFlag = -1;
	}
}
