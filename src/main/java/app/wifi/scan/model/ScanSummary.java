package app.wifi.scan.model;

import d.j.a.k;

/**
 * -1 and empty strings mark fields that were not filled. The short annotation names are the
 * serialized keys.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ScanSummary extends WifiReportBase {
	@k(name = "v")
	public int version = 4;
	@k(name = "reason")
	public String reason;
	@k(name = "used")
	public String usedNetwork;
	
	@k(name = "dfh")
	public double distanceFromHome = -1;
	@k(name = "acc")
	public double accuracy = -1;
	@k(name = "ldts")
	public long locationTimestamp = -1;
	@k(name = "lpn")
	public String locationProviderName = "";
	
	@k(name = "nwdts")
	public long networkTimestamp = -1;
	@k(name = "nws")
	public double networkSignal = -1;
	@k(name = "nwcnt")
	public int networkCount = -1;
	@k(name = "nwmistgth")
	public int missingStrengthThreshold = 0;
	@k(name = "nwmastgth")
	public int matchedStrengthThreshold = 0;
	@k(name = "nwmifq")
	public int missingMinFrequency = -1;
	@k(name = "nwmafq")
	public int matchedMaxFrequency = -1;
}
