package app.wifi.scan.model;

import d.j.a.k;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans, locations and bands sent together. Every list starts empty.
 */
public class UploadPayload {
	@k(name = "wifiScans")
	public List<ScanSnapshot> wifiScans = new ArrayList<>();

	@k(name = "locations")
	public List<LocationSample> locations = new ArrayList<>();

	@k(name = "detectedWristbands")
	public List<Wristband> detectedWristbands = new ArrayList<>();

	@k(name = "missingWristbands")
	public List<Wristband> missingWristbands = new ArrayList<>();
}
