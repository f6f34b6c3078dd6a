/*
 * Converts one ScanResult into a Moshi-serialisable record under the JSON keys shown. The
 * last-seen time is turned into milliseconds, and flags are written as ints, 1 or 0, with -1 when
 * the device cannot supply them.
 */
package app.wifi.scan.model;

import android.net.wifi.ScanResult;
import android.os.Build;

import com.squareup.moshi.Json;

import java.util.Objects;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ScannedNetwork {
	// Filled from BSSID, which is also the key WifiScanner uses to compare scans.
	@Json(name = "mac")
	public String macAddress;
	@Json(name = "name")
	public String ssid;
	@Json(name = "capabilities")
	public String capabilities;
	@Json(name = "dbm")
	public int signalDbm;
	@Json(name = "frequency")
	public int frequency;
	@Json(name = "detectedElapsedTimestamp")
	public long detectedTimestamp;

	@Json(name = "centerFreq0")
	public int centerFreq0;
	@Json(name = "centerFreq1")
	public int centerFreq1;
	@Json(name = "channelWidth")
	public int channelWidth;
	@Json(name = "venueName")
	public String venueName;
	@Json(name = "operatorFriendlyName")
	public String operatorName;
	@Json(name = "is80211mcResponder")
	public int is80211mcResponder;
	@Json(name = "isPasspointNetwork")
	public int isPasspointNetwork;

	public ScannedNetwork(ScanResult detected) {
		macAddress = detected.BSSID;
		ssid = detected.SSID;
		capabilities = detected.capabilities;
		frequency = detected.frequency;
		signalDbm = detected.level;
		// ScanResult.timestamp is in microseconds since boot; dividing by 1000 gives milliseconds,
		// e.g. 123456789 becomes 123456, so WifiScanner can subtract it from elapsedRealtime.
		detectedTimestamp = detected.timestamp / 1000;

		// Starts at -1 and is overwritten only on the API 23 path.
		int passpoint = -1;
		// These ScanResult members need API 23. Older devices get -1 for the numbers and empty
		// strings for the names; so do networks that have no venue or operator name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			centerFreq0 = detected.centerFreq0;
			centerFreq1 = detected.centerFreq1;
			channelWidth = detected.channelWidth;
			venueName = Objects.toString(detected.venueName, "");
			operatorName = Objects.toString(detected.operatorFriendlyName, "");
			is80211mcResponder = detected.is80211mcResponder() ? 1 : 0;
			passpoint = detected.isPasspointNetwork() ? 1 : 0;
		} else {
			centerFreq0 = centerFreq1 = channelWidth = is80211mcResponder = -1;
			venueName = operatorName = "";
		}

		isPasspointNetwork = passpoint;
	}
}
