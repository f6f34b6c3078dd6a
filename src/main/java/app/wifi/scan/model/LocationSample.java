/*
 * Copies an android Location into a Moshi-serialisable object when constructed, using the JSON
 * keys shown. Speed, bearing and vertical accuracy are read only on API 26 and later and are 0 on
 * older devices.
 */
package app.wifi.scan.model;

import android.location.Location;
import android.os.Build;

import com.squareup.moshi.Json;

@SuppressWarnings({"unused"})
public class LocationSample {
    @Json(name = "horizontalAccuracy")
    public float horizontalAccuracy;
    @Json(name = "verticalAccuracy")
    public float verticalAccuracy;
    @Json(name = "altitude")
    public double altitude;
    @Json(name = "bearing")
    public float bearing;
    @Json(name = "bearingAccuracy")
    public float bearingAccuracy;
    // Milliseconds since boot, the same clock as ScanSnapshot.elapsedTimestamp.
    @Json(name = "elapsedTimestamp")
    public long elapsedTimestamp;
    @Json(name = "latitude")
    public double latitude;
    @Json(name = "longitude")
    public double longitude;
    @Json(name = "provider")
    public String provider;
    @Json(name = "speed")
    public float speed;
    @Json(name = "speedAccuracy")
    public float speedAccuracy;

    public LocationSample(Location from) {
        horizontalAccuracy = from.getAccuracy();
        altitude = from.getAltitude();
        bearing = from.getBearing();
        // Integer division truncates: 1500000999 ns becomes 1500 ms.
        elapsedTimestamp = from.getElapsedRealtimeNanos() / 1000000;
        latitude = from.getLatitude();
        longitude = from.getLongitude();
        provider = from.getProvider();
        speed = from.getSpeed();

		// Kept in a local and assigned after the branch, so the field gets exactly one write on
		// either path.
		float vertical = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			speedAccuracy = from.getSpeedAccuracyMetersPerSecond();
			bearingAccuracy = from.getBearingAccuracyDegrees();
			vertical = from.getVerticalAccuracyMeters();
		} else {
			bearingAccuracy = speedAccuracy = 0;
		}

        verticalAccuracy = vertical;
    }
}
