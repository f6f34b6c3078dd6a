/*
 * Feeds location fixes from the platform LocationManager's GPS and network providers to a
 * LocationUpdateListener. start registers the one shared locationListener for both providers on
 * the caller's looper, with time and distance limits set by the inherited mode. Each fix is logged
 * as JSON and reported to analytics, then forwarded only while started and only if it is not older
 * than startedAt. Provider enable and disable events are logged and reported too. stop unregisters
 * the listener, and the started flag makes repeated start or stop calls return at once.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import app.support.ExternalLogger;
import app.wifi.scan.model.LocationSample;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;

public class FrameworkLocationSource extends ScannerBase {

    /**
     * Both providers are requested in start whether or not they are enabled; this order is also
     * the order of names in the started event.
     */
    public static final String[] PROVIDERS = new String[]{
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER
    };

    public LocationManager locationManager;
    public LocationUpdateListener listener;
    public boolean started;
    /**
     * Elapsed-realtime milliseconds taken at start; fixes with a smaller elapsedTimestamp are
     * logged and reported but not forwarded.
     */
    public long startedAt;
    /**
     * Rebuilt on each start with only the providers enabled at that moment, and used only to build
     * the analytics string.
     */
    public List<String> enabledProviders = new ArrayList<>();

    public JsonAdapter<LocationSample> locationAdapter = new Moshi.Builder().build().adapter(LocationSample.class);

    public FrameworkLocationSource(Context context){
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public String getName() {
        return "framework";
    }

    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Updates still delivered after stop has cleared started are dropped before any
            // logging.
            if(!started) return;

            LocationSample sample = new LocationSample(location);

            ExternalLogger.log(
                    "FrameworkLocation",
                    locationAdapter.toJson(sample)
            );

            EventProperties props = new EventProperties();
            props.set("horizAccuracy", sample.horizontalAccuracy);
            props.set("vertAccuracy", sample.verticalAccuracy);
            props.set("provider", sample.provider);
            // Converts the fix's elapsed-realtime stamp to wall-clock milliseconds, e.g. wall
            // clock 1,000,000, elapsed 200,000 and fix at 195,000 give 995,000, five seconds ago.
            props.set("timestamp", System.currentTimeMillis() - SystemClock.elapsedRealtime() + sample.elapsedTimestamp);
            Analytics.trackEvent("frameworkLocation.locationStats", props, 1);

            // skip samples older than the start time
            if(sample.elapsedTimestamp >= startedAt && listener != null) {
                listener.onLocation(sample);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            ExternalLogger.log(
                    "FrameworkLocation",
                    String.format("ProviderDisabled: %s", provider)
            );

            EventProperties props = new EventProperties();
            props.set("provider", provider);
            Analytics.trackEvent("frameworkLocation.providerDisabled", props, 1);
        }

        @Override
        public void onProviderEnabled(String provider) {
            ExternalLogger.log(
                    "FrameworkLocation",
                    String.format("ProviderEnabled: %s", provider)
            );

            EventProperties props = new EventProperties();
            props.set("provider", provider);
            Analytics.trackEvent("frameworkLocation.providerEnabled", props, 1);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    @Override
    @SuppressLint("MissingPermission")
    public void start(Looper readingLooper) {
        // A repeated start while running returns here, so the listener is not registered twice and
        // startedAt is not moved.
        if(started) return;
        started = true;

        startedAt = SystemClock.elapsedRealtime();

        enabledProviders.clear();

        // Defaults for any mode other than Balanced, including HighAccuracy, are 5 ms and 2 m;
        // Balanced widens both to 10.
        int minTime = 5; // in ms
        float minDistance = 2; //in meters

        if(mode == LocationAccuracy.Balanced){
            minTime = 10;
            minDistance = 10;
        }

        for(String provider:PROVIDERS){
            if(locationManager.isProviderEnabled(provider)) {
                enabledProviders.add(provider);
            }
            // Called for every provider, enabled or not; the listener's callbacks run on
            // readingLooper.
            locationManager.requestLocationUpdates(provider, minTime, minDistance, locationListener, readingLooper);
        }

        String providerStr = "";
        // Joins the enabled names with commas, e.g. gps and network give "gps,network"; if none is
        // enabled nothing is appended.
        for(int i = 0 ; i < enabledProviders.size(); i++){
            if(i != 0){
                providerStr += ",";
            }
            providerStr += enabledProviders.get(i);
        }


        EventProperties props = new EventProperties();
        props.set("locationProviders", providerStr);
        Analytics.trackEvent("frameworkLocation.started", props, 1);
    }

    @Override
    public void setCallback(LocationUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        if(!started) return;
        started = false;

        // One call removes the single listener registered for both providers.
        locationManager.removeUpdates(locationListener);
    }
}
