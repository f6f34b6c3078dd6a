/*
 * Feeds fixes from the Play services fused location client to a LocationUpdateListener, in the
 * same shape as the framework-based source. start builds one or two LocationRequests from the
 * inherited mode and registers them on the caller's looper. fusedCallback logs each result as
 * JSON, reports accuracy and provider to analytics, and forwards the newest fix while started and
 * only if it is not older than startedAt. stop clears started, then builds a key for each callback
 * and posts a message through a Handler, without waiting for the outcome.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.support.ExternalLogger;
import app.wifi.scan.model.LocationSample;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import d.d.a.a.b.j.k.d0;
import d.d.a.a.b.j.k.j0;
import d.d.a.a.b.j.k.w;

import java.util.concurrent.Executor;

/**
 * One main request, plus a second request in HighAccuracy mode only. A new request for the same
 * callback replaces the one before, so the second has its own fastCallback, which hands its
 * results to fusedCallback: their samples are not told apart. stop removes both.
 */
public class FusedLocationSource extends ScannerBase {

    public FusedLocationProviderClient client;
    public boolean started = false;
    public LocationUpdateListener listener;
    /**
     * Elapsed-realtime milliseconds at start, compared against each sample's elapsedTimestamp.
     */
    public long startedAt;

    public JsonAdapter<LocationSample> locationAdapter = new Moshi.Builder().build().adapter(LocationSample.class);

    public FusedLocationSource(Context context){
        // Only the application context reaches the client; the parameter is reassigned and the
        // caller's context is not stored.
        context = context.getApplicationContext();
        client = new FusedLocationProviderClient(context);
    }

    /**
     * Registered with the main request and also fed by fastCallback, so every result, whichever
     * request produced it, passes the same started, age and listener checks.
     */
    public final LocationCallback fusedCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            boolean available = (
                    locationAvailability.h < 1000
            );

            ExternalLogger.log(
                    "GoogleFusedLocation",
                    available?"Available":"Unavailable"
            );

            EventProperties props = new EventProperties();
            props.set("available", available);
            Analytics.trackEvent("googleFusedLocation.locationAvail", props, 1);
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Results arriving after stop are dropped before logging or analytics.
            if(!started) return;

            Location location;
            // An empty result leaves location null, which is still wrapped in a LocationSample and
            // logged. Otherwise the last entry is taken: the list runs oldest to newest, so for a
            // batch of three only index 2 is forwarded.
            if(locationResult.getLocations().size() == 0){
                location = null;
            } else {
                // Get latest location
                location = locationResult.getLocations()
                    .get(locationResult.getLocations().size() - 1);
            }

            LocationSample sample = new LocationSample(location);

            ExternalLogger.log(
                    "GoogleFusedLocation",
                    locationAdapter.toJson(sample)
            );

            EventProperties props = new EventProperties();
            props.set("horizAccuracy", sample.horizontalAccuracy);
            props.set("vertAccuracy", sample.verticalAccuracy);
            props.set("provider", sample.provider);
            // Same wall-clock conversion as the framework source: 1,000,000 now minus 200,000
            // elapsed plus a 195,000 stamp gives 995,000.
            props.set("timestamp", System.currentTimeMillis() - SystemClock.elapsedRealtime() + sample.elapsedTimestamp);
            Analytics.trackEvent("googleFusedLocation.locationStats", props, 1);

            // skip samples older than the start time
            if(sample.elapsedTimestamp >= startedAt && listener != null) {
                listener.onLocation(sample);
            }
        }
    };

    public final LocationCallback fastCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            fusedCallback.onLocationResult(locationResult);
        }
    };

    @Override
    public void start(Looper readingLooper) {
        // A second start while running returns here, so the callbacks are not registered again.
        if(started) return;
        started = true;

        // Taken before registering, so fixes from before start fail the filter in onLocationResult.
        startedAt = SystemClock.elapsedRealtime();

        // Stays null outside HighAccuracy, so Balanced mode registers only the main request.
        LocationRequest fast = null;
        LocationRequest mainRequest = new LocationRequest();

        if(mode == LocationAccuracy.HighAccuracy){
            // main request
            mainRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // interval = 5 seconds
            mainRequest.setInterval(5000);
            // smallest region to detect display as a new location
            mainRequest.setSmallestDisplacement(1f);

            // fast low power request
            fast = new LocationRequest();
            fast.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Every 500 ms at balanced power alongside the 5 s high-accuracy main request; both
            // need at least 1 m of movement.
            fast.setInterval(500);
            fast.setSmallestDisplacement(1f);
        }else{
            // main request with power savings
            mainRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Balanced mode uses one request at balanced power every 8 s with an 8 m minimum
            // displacement.
            mainRequest.setInterval(8000);
            mainRequest.setSmallestDisplacement(8f);
        }

        // Registered in every mode; fastCallback is registered only after this one.
        client.requestLocationUpdates(
                mainRequest,
                fusedCallback,

                // make sure it calls on our thread
                readingLooper
        );

        if(fast != null){
            client.requestLocationUpdates(
                    fast,
                    fastCallback,
                    readingLooper
            );
        }
    }

    @Override
    public void setCallback(LocationUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void stop() {
        if(!started) return;
        // Cleared first, so results still in flight are dropped in onLocationResult while removal
        // completes.
        started = false;

        // unregister both callbacks from the fused location client
        GoogleApi api = client;
        // Each pass builds its own key and TaskCompletionSource, so the message for each callback
        // is sent separately.
        for (LocationCallback callback : new LocationCallback[]{fusedCallback, fastCallback}) {
            String listenerType = LocationCallback.class.getSimpleName();
            // The key pairs the callback with its class's simple name; both must be non-null and
            // the name must be non-empty.
            c.f.b.f_2.i(callback, "Listener must not be null");
            c.f.b.f_2.i(listenerType, "Listener type must not be null");
            if (TextUtils.isEmpty(listenerType)) {
                throw new IllegalArgumentException("Listener type must not be empty");
            }
            ListenerHolder.ListenerKey listenerKey = new ListenerHolder.ListenerKey<>(callback, listenerType);
            c.f.b.f_2.i(listenerKey, "Listener key cannot be null.");
            GoogleApiManager apiManager = api.h;
            // One TaskCompletionSource per callback, passed along with the key in the message
            // below.
            TaskCompletionSource removeSource = new TaskCompletionSource<>();
            j0 unregisterCall = new j0(listenerKey, removeSource);
            Handler apiHandler = apiManager.j;
            // sendMessage only queues the message on that Handler, so stop returns before the
            // message is handled.
            apiHandler.sendMessage(apiHandler.obtainMessage(13, new w(unregisterCall, apiManager.f.get(), api)));
            d.d.a.a.g.l removeTask = removeSource.a;
            d0 continuation = new d0();
            Executor executor = TaskExecutors.MAIN_THREAD;
            d.d.a.a.g.l continuationTask = new d.d.a.a.g.l<>();
            removeTask.b.b(new d.d.a.a.g.f_2<>(executor, continuation, continuationTask));
            removeTask.e();
        }
    }

    @Override
    public String getName() {
        return "googleFused";
    }
}
