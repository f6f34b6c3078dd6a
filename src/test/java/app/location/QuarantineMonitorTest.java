/*
 * Checks QuarantineMonitor's scoring against live readings driven through Robolectric shadows.
 * startMonitor fills the UploadPayload with a reference scan and location, builds the monitor,
 * hooks a MonitorCallback that records each score and ScanSummary, and starts it on the main
 * looper. scan() and locate() then feed shadowed wifi results or a location fix and advance the
 * main looper clock 30 s so the repeating check scores them. The tests cover the wifi cosine
 * similarity, the distance bands, a too-far location overriding matching wifi, -1 with location
 * off and no readings, and a heard wristband scored 1 and sent to the backend server.
 */
package app.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.api.ApiSession;
import app.config.model.AppConfig;
import app.wifi.scan.model.LocationSample;
import app.wifi.scan.model.ScanSnapshot;
import app.wifi.scan.model.ScanSummary;
import app.wifi.scan.model.UploadPayload;
import app.wifi.scan.model.Wristband;

import com.galvetro.equarantine.AppRule;
import com.galvetro.equarantine.service.QuarantineMonitorService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scores from signals.json against live readings fed through the Robolectric shadows. */
@RunWith(RobolectricTestRunner.class)
public class QuarantineMonitorTest {
    // Reference place; 0.0009 degrees of latitude is about 100 m.
    static final double LAT = 25.0, LNG = 121.5;

    /**
     * Gives each test reset statics, Realm and a running BackendServer; the wristband test reads
     * the uploaded scores from rule.server.
     */
    @Rule public final AppRule rule = new AppRule();
    Application app;
    LocationManager locationManager;
    WifiManager wifiManager;
    QuarantineMonitorService service;
    QuarantineMonitor monitor;
    /**
     * The reference data the monitor compares readings with; startMonitor fills it before the
     * monitor is built, and the wristband test adds its band before calling startMonitor.
     */
    final UploadPayload payload = new UploadPayload();
    /**
     * Both lists grow together, one entry per onScoreUpdated call; lastScore and the summary
     * checks read their tails.
     */
    final List<Double> scores = new ArrayList<>();
    final List<ScanSummary> summaries = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        wifiManager = app.getSystemService(WifiManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Starts a monitor on the main looper with one reference scan (aa, bb) and one location. */
    void startMonitor() {
        payload.wifiScans.add(new ScanSnapshot(SystemClock.elapsedRealtime(),
                Arrays.asList(ap("aa", -50), ap("bb", -60))));
        payload.locations.add(new LocationSample(fix(LAT, LNG)));

        // The service is built without create(); only its appConfig field and its MonitorCallback
        // inner class are used until the wristband test sets more fields by hand.
        service = Robolectric.buildService(QuarantineMonitorService.class).get();
        service.appConfig = new AppConfig();
        service.appConfig.enableLocalPositionNoti = false;
        service.appConfig.enableLocalBleNoti = false;
        monitor = new QuarantineMonitor(payload, "SN:1/2/772", app);
        // MonitorCallback is an inner class, so the callback is tied to this service instance
        // while it records every score and summary.
        monitor.host = service.new MonitorCallback() {
            @Override
            public void onScoreUpdated(double score, ScanSummary summary) {
                scores.add(score);
                summaries.add(summary);
            }
        };
        // Bluetooth scanning is on only when the payload lists wristbands, which happens only in
        // heardWristbandIsScoredOneAndUploaded.
        monitor.scanEnabled = !payload.detectedWristbands.isEmpty();
        // Past the first checking period, so the first reading is scored at once.
        idle(11);
        monitor.start(Looper.getMainLooper());
        // A zero-length idle runs what start posted without moving the clock.
        idle(0);
    }

    /**
     * A 2.4 GHz result whose SSID equals its BSSID; timestamp is elapsedRealtime in milliseconds
     * times 1000, the microseconds ScanResult.timestamp uses.
     */
    static ScanResult ap(String mac, int dbm) {
        ScanResult r = new ScanResult();
        r.BSSID = mac;
        r.SSID = mac;
        r.capabilities = "";
        r.level = dbm;
        r.frequency = 2412;
        r.timestamp = SystemClock.elapsedRealtime() * 1000;
        return r;
    }

    /**
     * A 10 m accurate network fix stamped with both the wall clock and the elapsed-realtime clock
     * at the current test time.
     */
    public static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    void scan(ScanResult... results) {
        // Replaces the whole list the shadow returns, so earlier access points do not linger into
        // the next scan.
        shadowOf(wifiManager).setScanResults(Arrays.asList(results));
        // The scanner's next startScan (every 7 s) brings the broadcast; the repeating check then
        // scores within 20 s (it runs every 10 s but needs more than 10 s since the last one).
        idle(30);
    }

    void locate(double lat, double lng) {
        // The shadow hands the fix to every listener registered on the LocationManager.
        shadowOf(locationManager).simulateLocation(fix(lat, lng));
        idle(30);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    double lastScore() {
        return scores.get(scores.size() - 1);
    }

    @Test
    public void wifiScoreIsCosineSimilarityOfScans() {
        startMonitor();
        scan(ap("aa", -50), ap("bb", -60));
        // Same BSSIDs at the same levels as the reference: the vectors are parallel, so cosine
        // similarity is 1 and the score follows it.
        assertEquals(1.0, monitor.wifiSimilarity, 1e-9);
        assertEquals(1.0, lastScore(), 0);
        assertEquals("wifi+location", summaries.get(summaries.size() - 1).usedComponents);

        // cc and dd share no BSSID with aa and bb, so the dot product and the similarity are 0.
        scan(ap("cc", -50), ap("dd", -60));
        assertEquals(0.0, monitor.wifiSimilarity, 1e-9);
        assertEquals(0.0, lastScore(), 0);
    }

    @Test
    public void locationOnlyScoreFollowsDistanceBands() {
        startMonitor();
        // threshold 200 m: up to 66.7 m scores 1, to 133.3 m 0.6, to 200 m 0.3
        locate(LAT + 0.0003, LNG);
        // 0.0003 degrees is about 33 m, inside the first third of 200 m, so 1.
        assertEquals(1.0, lastScore(), 0);
        locate(LAT + 0.0009, LNG);
        // 0.0009 degrees is about 100 m, between 66.7 and 133.3 m, so 0.6.
        assertEquals(0.6, lastScore(), 0);
        assertEquals(100.1, monitor.locationDistance, 0.5);
        // No live wifi scan was fed in this test, so only the location component is used.
        assertEquals("location", summaries.get(summaries.size() - 1).usedComponents);
        locate(LAT + 0.0016, LNG);
        // 0.0016 degrees is about 178 m, between 133.3 and 200 m, so 0.3.
        assertEquals(0.3, lastScore(), 0);
    }

    @Test
    public void tooFarOutranksMatchingWifi() {
        startMonitor();
        scan(ap("aa", -50), ap("bb", -60));
        // 0.005 degrees is about 556 m, well past the 200 m threshold.
        locate(LAT + 0.005, LNG);
        assertEquals(1.0, monitor.wifiSimilarity, 1e-9);
        assertEquals(0.0, lastScore(), 0);
        // Distance wins: the score is 0 with reason toofar even though wifi similarity is 1.
        assertEquals("toofar", summaries.get(summaries.size() - 1).reason);
    }

    @Test
    public void locationOffWithoutReadingsSendsMinusOne() {
        // Both providers are off before start, so no location ever arrives; after 30 s more the
        // monitor reports -1.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        startMonitor();
        idle(30);
        assertEquals(-1.0, lastScore(), 0);
    }

    @Test
    public void heardWristbandIsScoredOneAndUploaded() throws Exception {
        // Saves the login preferences so the ApiSession built below can send the scores.
        AppRule.logIn(null);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        payload.detectedWristbands.add(new Wristband(1, 2, 772));
        startMonitor();
        // The service was never created, so the handler the upload reports back on, the repository
        // and the battery manager are given here.
        service.handler = new Handler(Looper.getMainLooper());
        service.repository = new ApiSession(app);
        service.batteryManager = app.getSystemService(BatteryManager.class);

        // The scan callback is called directly with an advert from BluetoothScannerTest's helper
        // and RSSI -60, without going through the shadow scanner.
        monitor.bleMonitor.scanCallback.onScanResult(1, new android.bluetooth.le.ScanResult(
                adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(BluetoothScannerTest.advert('Q', 2)), -60,
                SystemClock.elapsedRealtimeNanos()));
        // The upload runs on the io scheduler and reports back on the service handler.
        for (int i = 0; i < 100 && service.scoreHistory == null; i++) {
            idle(1);
            Thread.sleep(20);
        }
        // Exactly one score, 1, reached the service.
        assertArrayEquals(new double[]{1}, service.scoreHistory, 0);
        String items = rule.server.batchScores().get(0).get("items");
        // The first batch of scores sent carries score 1.0 and the minor 772 of the wristband
        // added to the payload.
        assertTrue(items, items.contains("\"score\":1.0") && items.contains("\"ble.minor\":772"));
    }
}
