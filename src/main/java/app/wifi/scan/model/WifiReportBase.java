package app.wifi.scan.model;

import android.os.Build;

import d.j.a.k;

/**
 * Fields shared by WristbandRecord and ScanSummary, all with defaults.
 */
public class WifiReportBase {
	@k(name = "scr")
	public String scrCode = "";
	
	@k(name = "vnt_s")
	public int vntSessions = 0;
	@k(name = "vnt_nrp")
	public int vntNearRetries = 0;
	@k(name = "vnt_frrp")
	public int vntFrontRetries = 0;
	@k(name = "vnt_scrp")
	public int vntScreenRetries = 0;
	@k(name = "vnt_ts")
	public long vntTimestamp = -1;
	
	@k(name = "dbtp")
	public int dbTapCount = -1;
	
	/**
	 * Built for each instance from the device. An API 30 phone gives "[brand][model][30]".
	 */
	@k(name = "phoneModel")
	public String phoneModel = String.format("[%s][%s][%d]",
		Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT);
	@k(name = "userConfigVersion")
	public int userConfigVersion = 0;
	@k(name = "userConfigSchemaVersion")
	public int userConfigSchemaVersion = 5;
	
	@k(name = "sddv_id")
	public String sddvId = null;
}
