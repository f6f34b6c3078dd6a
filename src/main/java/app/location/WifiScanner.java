/*
 * Runs a repeating Wi-Fi scan loop on a looper the caller supplies and handles each scan-results
 * broadcast. start registers a ScanReceiver for SCAN_RESULTS_AVAILABLE_ACTION and posts it as a
 * Runnable; each run calls startScan and reposts itself after scanIntervalMs. Each broadcast's
 * results become a ScanSnapshot, which is logged as JSON, summarised to Analytics and compared by
 * BSSID timestamps with the previous scan held in lastScanTimestamps. A changed scan posts a
 * DeviceUpdateTask; an unchanged one can flip Wi-Fi and post a WifiToggleTask. stop ends the loop
 * through the receiver's stopped flag.
 */
package app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.wifi.scan.model.ScanSnapshot;
import app.wifi.scan.model.ScannedNetwork;
import app.support.ExternalLogger;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiScanner {
	/**
	 * Built from a Moshi with no custom adapters; here it is used only to log each snapshot as
	 * JSON.
	 */
	public JsonAdapter<ScanSnapshot> resultAdapter;
	/**
	 * Application context from the constructor; registerReceiver and unregisterReceiver both go
	 * through it, so the pair always matches.
	 */
	public Context context;
	public WifiManager wifiManager;
	/**
	 * Created in start on the given looper; the scan loop and every task posted from onReceive run
	 * on it. Null until the first start.
	 */
	public Handler handler;
	/**
	 * Here it is only tested for null: with no listener, unchanged scans never toggle Wi-Fi.
	 */
	public ScanListener listener;
	/**
	 * Read on each run, so a change takes effect at the next repost.
	 */
	public int scanIntervalMs = 5000;
	public boolean toggleWifiOnStale = true;
	/**
	 * Guards running and receiver, so start and stop from different threads see one state.
	 */
	public final Object lock = new Object();
	public boolean running = false;
	/**
	 * Replaced on every start; stop relies on it being non-null whenever running is true.
	 */
	public ScanReceiver receiver = null;
	/**
	 * BSSID to ScanResult.timestamp from the last non-empty scan. It is replaced on each broadcast
	 * and not cleared by stop or start, so the first scan after a restart is compared with the old
	 * one.
	 */
	public Map<String, Long> lastScanTimestamps = new HashMap<>();
	
	public interface ScanListener {
		void onScanResults(ScanSnapshot snapshot);
	}
	
	/**
	 * Only resolves the WifiManager and adapter; scanning does not begin until start.
	 */
	public WifiScanner(Context context) {
		Moshi.Builder builder = new Moshi.Builder();
		Moshi moshi = builder.build();
		resultAdapter = moshi.adapter(ScanSnapshot.class);
		
		this.context = context.getApplicationContext();
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
	}
	
	/**
	 * Does nothing unless running. Setting stopped makes the already-queued run return without
	 * reposting, and a broadcast still being delivered returns early.
	 */
	public void stop() {
		synchronized(lock) {
			if (!running)
				return;
			
			running = false;
			receiver.stopped = true;
			context.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Does nothing while already running. A new handler and receiver are made on each start, so a
	 * receiver stopped earlier stays stopped; posting it makes the first scan happen right away on
	 * the looper.
	 */
	public void start(Looper looper) {
		synchronized(lock) {
			if (running)
				return;
			
			running = true;
			
			handler = new Handler(looper);
			
			receiver = new ScanReceiver();
			context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			handler.post(receiver);
		}
	}
	
	/**
	 * One instance per start acts as both the broadcast receiver and the self-reposting scan
	 * runnable.
	 */
	public class ScanReceiver extends BroadcastReceiver implements Runnable {
		final WifiScanner scanner = WifiScanner.this;
		/**
		 * Set once by stop and never cleared; both entry points check it first.
		 */
		public boolean stopped = false;
		
		@Override
		public void onReceive(Context c, Intent intent) {
			// Taken before any other work, so the snapshot carries the broadcast's arrival time in
			// milliseconds since boot.
			long elapsed = SystemClock.elapsedRealtime();
			if (stopped)
				return;
			
			List<ScanResult> scanResults = wifiManager.getScanResults();
			// An empty scan returns before lastScanTimestamps is touched, so it counts neither as
			// changed nor as stale and sends no analytics.
			if (scanResults.size() == 0)
				return;
			
			// Duplicate BSSIDs collapse to the last entry's timestamp.
			Map<String, Long> newTimestamps = new HashMap<>();
			for (ScanResult scanResult : scanResults) {
				newTimestamps.put(scanResult.BSSID, scanResult.timestamp);
			}
			
			boolean differentFromPrevious = false;
			
			// Compare BSSIDs and their timestamps with the previous scan
			if (newTimestamps.size() != lastScanTimestamps.size()) {
				differentFromPrevious = true;
			} else {
				for(Map.Entry<String, Long> entry : newTimestamps.entrySet()) {
					String bssid = entry.getKey();
					long timestamp = entry.getValue();
					
					if (!lastScanTimestamps.containsKey(bssid)
						|| timestamp != lastScanTimestamps.get(bssid)) {
						differentFromPrevious = true;
						break;
					}
				}
			}
			
			// Replaced before reporting, so the next broadcast compares against this scan.
			lastScanTimestamps = newTimestamps;
			ScanSnapshot snapshot = new ScanSnapshot(elapsed, scanResults);
			ExternalLogger.log("WifiScanner", resultAdapter.toJson(snapshot));
			
			// Sent for every non-empty scan, changed or not, with the comparison result as a
			// property.
			DescribeScanResult(snapshot, differentFromPrevious);
			
			// Posted rather than run inline, so the task runs on the handler's looper.
			if (differentFromPrevious)
				handler.post(new DeviceUpdateTask(this, snapshot));
			
			// Same results as last time: flip the Wi-Fi state
			if (toggleWifiOnStale
				&& !differentFromPrevious
				&& listener != null) {
				// Flips the current state now and passes the original state to the delayed task;
				// e.g. Wi-Fi on is turned off and the task gets true.
				boolean enabled = wifiManager.isWifiEnabled();
				wifiManager.setWifiEnabled(!enabled);
				handler.postDelayed(new WifiToggleTask(this, enabled), 300);
			}
		}
		
		/**
		 * Seeds mean minDbm never exceeds 0, maxDbm starts at -1000, minFreq at 10000 and maxFreq
		 * at 0. Each existence duration is the snapshot time minus the network's last-seen time,
		 * both in ms since boot; e.g. 50000 - 48000 = 2000. onReceive never passes an empty
		 * snapshot.
		 */
		void DescribeScanResult(ScanSnapshot snapshot, boolean differentFromPrevious) {
			int minLevel = 0;
			int maxLevel = -1000;
			int minFrequency = 10000;
			int maxFrequency = 0;
			long minExistingDuration = -1;
			long maxExistingDuration = -1;
			
			for(ScannedNetwork ap : snapshot.foundNetworks) {
				minLevel = Math.min(minLevel, ap.signalDbm);
				maxLevel = Math.max(maxLevel, ap.signalDbm);
				minFrequency = Math.min(minFrequency, ap.frequency);
				maxFrequency = Math.max(maxFrequency, ap.frequency);
				long existingDuration = snapshot.elapsedTimestamp - ap.detectedTimestamp;
				// -1 marks that no network has been seen yet; the first one sets both min and max.
				if (minExistingDuration == -1) {
					maxExistingDuration = minExistingDuration = existingDuration;
				} else {
					minExistingDuration = Math.min(minExistingDuration, existingDuration);
					maxExistingDuration = Math.max(maxExistingDuration, existingDuration);
				}
			}
			
			// Example for the timestamp: snapshot at 50000, wall clock 1000000 while
			// elapsedRealtime is 60000, gives 990000.
			EventProperties properties = new EventProperties();
			// elapsed-realtime timestamp converted to wall-clock time
			properties.set("timestamp",
				snapshot.elapsedTimestamp
					+ (System.currentTimeMillis() - SystemClock.elapsedRealtime()));
			properties.set("networkCount", snapshot.foundNetworks.size());
			properties.set("minDbm", minLevel);
			properties.set("maxDbm", maxLevel);
			properties.set("minFreq", minFrequency);
			properties.set("maxFreq", maxFrequency);
			properties.set("minDiffTimestamp", minExistingDuration);
			properties.set("maxDiffTimestamp", maxExistingDuration);
			properties.set("updatedResult", differentFromPrevious);
			Analytics.trackEvent("networkObtained", properties, 1);
		}
		
		/**
		 * Only requests a scan; the results arrive later through onReceive. Once stopped it
		 * returns without reposting, which ends the loop.
		 */
		@Override
		public void run() {
			if (stopped)
				return;
			
			wifiManager.startScan();
			handler.postDelayed(this, scanIntervalMs);
		}
	}
}
