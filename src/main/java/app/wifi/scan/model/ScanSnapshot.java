/*
 * Holds one scan: the capture time the caller passes and each ScanResult converted to a
 * ScannedNetwork in the same order. Both fields are final and the list is unmodifiable, so a
 * snapshot cannot change after it is built.
 */
package app.wifi.scan.model;

import android.net.wifi.ScanResult;

import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * WifiScanner passes elapsedRealtime in milliseconds as the time.
 */
public class ScanSnapshot {
	@Json(name = "elapsedTimestamp")
	public final long elapsedTimestamp;
	@Json(name = "foundNetworks")
	public final List<ScannedNetwork> foundNetworks;

	public ScanSnapshot(long elapsedTimestamp, List<ScanResult> detected) {
		this.elapsedTimestamp = elapsedTimestamp;
		ArrayList<ScannedNetwork> networks = new ArrayList<>(detected.size());
		for(ScanResult ap : detected) {
			networks.add(new ScannedNetwork(ap));
		}
		foundNetworks = Collections.unmodifiableList(networks);
	}
}
