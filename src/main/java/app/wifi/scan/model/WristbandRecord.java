package app.wifi.scan.model;

import d.j.a.k;

import java.util.ArrayList;
import java.util.List;

/**
 * The short annotation names are the serialized keys, so renaming a field must keep its annotation
 * name.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class WristbandRecord extends WifiReportBase {
	@k(name = "v")
	public int version = 2;
	@k(name = "bmuids")
	public List<Integer> manufacturerIds = new ArrayList<>();
	@k(name = "bmiss")
	public boolean missing = false;
	@k(name = "bst")
	public int bluetoothState;
	@k(name = "bstrm")
	public boolean streamed = true;
	@k(name = "bdts")
	public long bluetoothTimestamp;
	@k(name = "ble.info") // device model, battery level, etc.
	public BleInfo bleInfo = new BleInfo();
	
	public static class BleInfo {
		@k(name = "company_id")
		public String companyId = "";
		@k(name = "protocol_id")
		public String protocolId = "";
		@k(name = "model")
		public String model = "";
		@k(name = "major")
		public String major = "";
		@k(name = "minor")
		public String minor = "";
		/**
		 * -1000 and -1 mark values that were not read, as in Wristband.
		 */
		@k(name = "tx")
		public int txPower = -1000;
		@k(name = "strap")
		public int strapStatus = -1;
		@k(name = "battery")
		public int batteryLevel = -1000;
		@k(name = "activation")
		public int activationStatus = -1;
		@k(name = "lock")
		public int lockStatus = -1;
		@k(name = "lock_flag")
		public int lockFlag = -1;
	}
}
