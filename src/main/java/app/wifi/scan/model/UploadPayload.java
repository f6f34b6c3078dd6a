/*
 * Groups Wi-Fi scans, location samples and detected and missing wristbands into one JSON body.
 * Each list starts empty rather than null, so callers can add items straight away.
 */
package app.wifi.scan.model;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

public class UploadPayload {
	@Json(name = "wifiScans")
	public List<ScanSnapshot> wifiScans = new ArrayList<>();

	@Json(name = "locations")
	public List<LocationSample> locations = new ArrayList<>();

	@Json(name = "detectedWristbands")
	public List<Wristband> detectedWristbands = new ArrayList<>();

	@Json(name = "missingWristbands")
	public List<Wristband> missingWristbands = new ArrayList<>();
}
