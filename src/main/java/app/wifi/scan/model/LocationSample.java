package app.wifi.scan.model;

import android.location.Location;
import android.os.Build;

import d.j.a.k;

@SuppressWarnings({"unused"})
public class LocationSample {
    @k(name = "horizontalAccuracy")
    public float horizontalAccuracy;
    @k(name = "verticalAccuracy")
    public float verticalAccuracy;
    @k(name = "altitude")
    public double altitude;
    @k(name = "bearing")
    public float bearing;
    @k(name = "bearingAccuracy")
    public float bearingAccuracy;
    @k(name = "elapsedTimestamp")
    public long elapsedTimestamp;
    @k(name = "latitude")
    public double latitude;
    @k(name = "longitude")
    public double longitude;
    @k(name = "provider")
    public String provider;
    @k(name = "speed")
    public float speed;
    @k(name = "speedAccuracy")
    public float speedAccuracy;

    public LocationSample(Location from) {
        horizontalAccuracy = from.getAccuracy();
        altitude = from.getAltitude();
        bearing = from.getBearing();
        // Nanoseconds to milliseconds, matching the other elapsed timestamps. 5250000000 ns
        // becomes 5250 ms.
        elapsedTimestamp = from.getElapsedRealtimeNanos() / 1000000;
        latitude = from.getLatitude();
        longitude = from.getLongitude();
        provider = from.getProvider();
        speed = from.getSpeed();

		float vertical = 0;
		// These accuracy getters exist only from API 26. Older devices report 0 for speed, bearing
		// and vertical accuracy.
		if (Build.VERSION.SDK_INT >= 26) {
			speedAccuracy = from.getSpeedAccuracyMetersPerSecond();
			bearingAccuracy = from.getBearingAccuracyDegrees();
			vertical = from.getVerticalAccuracyMeters();
		} else {
			bearingAccuracy = speedAccuracy = 0;
		}

        verticalAccuracy = vertical;
    }
}
