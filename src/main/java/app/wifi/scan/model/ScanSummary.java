/*
 * Versioned JSON report that adds location and Wi-Fi scan figures to the WifiReportBase fields
 * under short keys. Most numbers default to -1 and the provider name to "", so any value never set
 * is sent as that default.
 */
package app.wifi.scan.model;

import com.squareup.moshi.Json;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ScanSummary extends WifiReportBase {
	// Serialised as "v"; WristbandRecord uses the same key with 2, so the value tells the two
	// report types apart.
	@Json(name = "v")
	public int version = 4;
	@Json(name = "reason")
	public String reason;
	@Json(name = "used")
	public String usedComponents;
	
	@Json(name = "dfh")
	public double distanceFromHome = -1;
	@Json(name = "acc")
	public double accuracy = -1;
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
	// Both strengths default to 0 rather than -1.
	@Json(name = "nwmistgth")
	public int networkMinStrength = 0;
	@Json(name = "nwmastgth")
	public int networkMaxStrength = 0;
	@Json(name = "nwmifq")
	public int networkMinFrequency = -1;
	@Json(name = "nwmafq")
	public int networkMaxFrequency = -1;
}
