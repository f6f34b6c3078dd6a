/*
 * A Bluetooth wristband reading keyed by model id, major and minor, which can be parsed from and
 * written as an "SN:" serial number and sorted by those three values. The other fields are
 * readings whose defaults, -1 or -1000, stand until they are set.
 */
package app.wifi.scan.model;

import android.text.TextUtils;

import com.squareup.moshi.Json;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Wristband implements Comparable<Wristband> {
	@Json(name = "rssi")
	public int rssi;
	@Json(name = "modelId")
	public int modelId = -1;
	@Json(name = "major")
	public int major = -1;
	@Json(name = "minor")
	public int minor = -1;
	@Json(name = "manufacturerData")
	public Map<Integer, int[]> manufacturerData = new HashMap<>();
	@Json(name = "indicator")
	public int indicator = -1;

	@Json(name = "companyId")
	public int companyId = -1;
	@Json(name = "protocolId")
	public int protocolId = -1;
	// txPower and batteryLevel default to -1000, unlike the -1 used elsewhere.
	@Json(name = "txPower")
	public int txPower = -1000;
	@Json(name = "batteryChargingStatus")
	public int batteryChargingStatus = -1;
	@Json(name = "batteryLevel")
	public int batteryLevel = -1000;
	@Json(name = "activationStatus")
	public int activationStatus = -1;
	@Json(name = "strapSensorStatus")
	public int strapSensorStatus = -1;
	@Json(name = "lockSensorStatus")
	public int lockSensorStatus = -1;
	@Json(name = "lockFlag")
	public int lockFlag = -1;
	@Json(name = "elapsedTimestamp")
	public long elapsedTimestamp;

	// default ctor
	public Wristband() {
	}

	public Wristband(int modelId, int major, int minor) {
		this.modelId = modelId;
		this.major = major;
		this.minor = minor;
	}

	// Throws IllegalArgumentException for text that is empty, shorter than 5 characters after
	// trimming, not exactly three "/" parts, or holding a non-integer part. Example: "sn: 12/3/45"
	// drops the prefix in any case, splits into " 12", "3" and "45", and trims them to 12, 3 and
	// 45. The length check runs before the prefix is removed.
	public Wristband(String serialNum) {
		serialNum = serialNum.trim();
		if (TextUtils.isEmpty(serialNum))
			throw new IllegalArgumentException();

		if (serialNum.length() < 5)
			throw new IllegalArgumentException();

		// Safe because the length is already at least 5.
		if (serialNum.substring(0, 3).toUpperCase().compareTo("SN:") == 0)
			serialNum = serialNum.substring(3);

		// split drops trailing empty parts, so "1/2/" yields two parts and is rejected.
		String[] fields = serialNum.split("/");
		if (fields.length != 3)
			throw new IllegalArgumentException();

		int[] values = new int[3];
		for (int i = 0; i < 3; ++i) {
			try {
				values[i] = Integer.parseInt(fields[i].trim());
			} catch (Exception e) {
				throw new IllegalArgumentException();
			}
		}

		modelId = values[0];
		major = values[1];
		minor = values[2];
	}

	// Always writes the upper-case prefix; parsing the result gives back the same three numbers.
	public String toSerialNumber() {
		return String.format("SN:%d/%d/%d", modelId, major, minor);
	}

	// Orders by modelId, then major, then minor, and ignores every other field, so two readings of
	// the same band compare as 0.
	@Override
	public int compareTo(Wristband other) {
		if (modelId < other.modelId)
			return -1;
		if (modelId > other.modelId)
			return 1;

		if (major < other.major)
			return -1;
		if (major > other.major)
			return 1;

		if (minor < other.minor)
			return -1;
		if (minor > other.minor)
			return 1;

		return 0;
	}
}
