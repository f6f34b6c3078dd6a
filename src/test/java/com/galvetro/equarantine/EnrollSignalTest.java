/*
 * Drives StartEnrollSignalActivity through a whole signal enrollment. startWristbandScan opens the
 * screen and answers its permission and bluetooth prompts, startAndPassWristbandPhase hands a band
 * advert to every registered BLE callback, and collect feeds wifi scans and location fixes, all
 * timed by the Robolectric main looper that idle and waitFor advance. setUp signs in a moving user
 * and binds a created monitor service, which tearDown stops. Tests check signals.json, the profile
 * edit sent to the backend, the service taking the new signals, the retry paths for too few
 * samples and a refused upload, and that back stops scans, updates, receiver and countdown.
 */
package com.galvetro.equarantine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import app.api.ApiSession;
import app.config.model.UserInfo;
import app.support.LocaleManager;
import app.wifi.scan.model.UploadPayload;
import app.wifi.scan.model.Wristband;

import backend.BackendServer;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Signal enrollment from its start, fed by the shadowed bluetooth, wifi and location. */
@RunWith(RobolectricTestRunner.class)
public class EnrollSignalTest {
    @Rule public final AppRule rule = new AppRule();
    private Application app;
    private BluetoothAdapter adapter;
    private WifiManager wifi;
    private LocationManager location;
    private QuarantineMonitorService service;
    private ActivityController<StartEnrollSignalActivity> controller;
    private StartEnrollSignalActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        signIn(app, "moving");
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        wifi = app.getSystemService(WifiManager.class);
        location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // Bound before any activity starts, so the activity's bindService gets this service's
        // binder.
        service = bindableService(app);
    }

    @After
    public void tearDown() {
        // Stops the service created in setUp after every test.
        service.stop();
    }

    @Test
    public void enrollsWristbandWifiAndLocationThenTellsServerAndService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        startAndPassWristbandPhase();
        collect(3, 2);
        // Three scans 9.5 s apart take 28.5 s and two fixes 2 s; 35 s more pass before
        // signals.json is read, which throws if the file does not exist yet.
        idle(Duration.ofSeconds(35));

        // signals.json with the @Json keys, read back by the service after it was told.
        String json = new String(Files.readAllBytes(new File(app.getFilesDir(), "signals.json").toPath()));
        // aa:00 was in every collected scan at -50.
        assertTrue(json, json.contains("\"mac\":\"aa:00\"") && json.contains("\"dbm\":-50"));
        Wristband band = new Moshi.Builder().build().adapter(UploadPayload.class).fromJson(json).detectedWristbands.get(0);
        // rssi -70 is the level the advert was delivered with; model 1, major 5 and minor 7 come
        // from its manufacturer data.
        assertEquals(Arrays.asList(-70, 1, 5, 7), Arrays.asList(band.rssi, band.modelId, band.major, band.minor));

        waitForMessage(R.string.signal_enrollment_has_completed);
        // The first profile edit turns the moving user stable with bluetooth on.
        assertEquals("stable", rule.server.profileEdits().get(0).get("info.residential_status"));
        assertEquals("true", rule.server.profileEdits().get(0).get("info.is_ble"));
        UserInfo stored = ApiSession.getInstance(app).loadUserInfo();
        assertEquals("stable", stored.residentialStatus);
        assertTrue(stored.isBleEnabled);
        // The service picks up the new signals on its own, so this polls instead of checking once.
        waitFor(() -> service.currentSignalMonitor != null);
        // One wifi vector per collected scan, and the primary beacon is the band with minor 7.
        assertEquals(3, service.currentSignalMonitor.wifiVectors.size());
        assertEquals(7, service.currentSignalMonitor.primaryBeacon.minor);
        idle(Duration.ofSeconds(2));
        // Two seconds after the completion message the activity has finished itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooFewSamplesOffersRetryAndUploadErrorIsRetried() throws Exception {
        // Without location permission and bluetooth: both are asked for first.
        startAndPassWristbandPhase();
        // One wifi scan is below minWifiSampleCount (2): asked to scan more.
        collect(1, 1);
        // After one scan and one fix, 60 s pass so the collection phase can end and its verdict is
        // shown.
        idle(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.ask_scan_more), message());
        // Too few samples means nothing is written.
        assertTrue(!new File(app.getFilesDir(), "signals.json").exists());

        // The upload is refused once (the app id unbound), then accepted after the wait.
        BackendServer.User user = rule.server.user("98765432");
        // Clearing the app ids makes the server refuse this user's edit; putting back the id logIn
        // saved lets it through again.
        user.appIds.clear();
        // Confirming the ask-scan-more dialog starts a new collection.
        confirm(getLatestAlertDialog());
        collect(3, 1);
        // The phase ends about 62 s after the click; then the refusal comes back.
        waitFor(Duration.ofMillis(100), () -> message().equals(app.getString(R.string.error_update_location_enrollment_status, 10)));
        user.appIds.add("restored-device-0001");
        // waitingBetweenUploadStatusSec (10) later, the next attempt goes through.
        idle(Duration.ofMillis(8500));
        assertEquals("Cannot update the location enrollment status. Trying again in 10 seconds.", message());
        // Two more seconds pass the 10 s mark and the next attempt, with the app id back,
        // succeeds.
        idle(Duration.ofSeconds(2));
        waitForMessage(R.string.signal_enrollment_has_completed);
        assertEquals("stable", rule.server.profileEdits().get(0).get("info.residential_status"));
    }

    @Test
    public void backCancelsTheScansAndTheCountdown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // First pass: back during the wristband scan must unregister every BLE scan callback.
        startWristbandScan();
        pressBack();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        // Second pass: startWristbandScan builds a new controller and activity, this time pressing
        // back during collection.
        startAndPassWristbandPhase();
        idle(Duration.ofSeconds(3));
        // The high-accuracy request (gps) and the fast one (network) both run.
        assertEquals(2, shadowOf(location).getLocationUpdateListeners().size());
        pressBack();
        // The countdown text is taken now; the same text 5 s later shows the timer stopped.
        String shown = activity.timerText.getText().toString();
        idle(Duration.ofSeconds(5));
        assertEquals(shown, activity.timerText.getText().toString());
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).isEmpty());
    }

    private void pressBack() {
        activity.onBackPressed();
        // Both back handling and the pause, stop and destroy lifecycle run, so the checks below
        // hold after full teardown.
        controller.pause().stop().destroy();
    }

    /** Opens the screen, agrees to what it asks first and lets the user's band advertise. */
    private void startAndPassWristbandPhase() throws Exception {
        startWristbandScan();
        // Flags, then manufacturer data: 0xFF, company 0x0059, 'Q', model 1, major 5, minor 7, tx, status.
        byte[] advert = {2, 1, 6, 12, (byte) 0xFF, 0x59, 0, 'Q', 1, 0, 5, 0, 7, (byte) 0xC5, (byte) 0xE4, 0x70};
        // RSSI -70 here is the value later found in signals.json.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(advert), -70, SystemClock.elapsedRealtimeNanos());
        // Every callback the activity registered gets the same all-matches result.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Ten seconds for the wristband stage to take the band and finish.
        idle(Duration.ofSeconds(10));
        assertEquals(1, activity.enrolledWristbands.size());
        assertTrue(activity.wristbandStageDone);
    }

    /** Opens the screen and agrees to what it asks first, up to the wristband scan. */
    private void startWristbandScan() throws Exception {
        // setup() runs create, start and resume.
        controller = Robolectric.buildActivity(StartEnrollSignalActivity.class).setup();
        activity = controller.get();
        // A zero idle runs the prompts the activity posted without moving the clock.
        idle(Duration.ZERO);
        // Tests that switch bluetooth on also grant location first, so the permission prompt and
        // the bluetooth request are expected only when the adapter is off.
        if (!adapter.isEnabled()) {
            // Location permission first (request code 100) ...
            confirm(getLatestAlertDialog());
            assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // Empty permission and result arrays are passed; the grant was made on the shadow
            // application just before.
            activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        }
        // The bluetooth explanation dialog appears on both paths.
        AlertDialog bluetooth = getLatestAlertDialog();
        assertEquals(app.getString(R.string.use_your_bluetooth), shadowOf(bluetooth).getTitle().toString());
        confirm(bluetooth);
        if (!adapter.isEnabled()) {
            // ... then bluetooth switched on through the system request (102).
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
            assertEquals(102, request.requestCode);
            shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
            // The shadow adapter is switched on before the activity sees RESULT_OK.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        }
        // Zero-step polling until the activity's BLE scanner reports it is scanning.
        waitFor(() -> activity.bleScanner.scanning);
        idle(Duration.ofSeconds(3));
    }

    /** Feeds the given number of changed wifi scans (one per 9.5 s scan) and location fixes. */
    private void collect(int scans, int fixes) {
        for (int i = 0; i < scans; i++) {
            // Each scan keeps aa:00 and changes the second BSSID (bb:00, bb:01, ...), so
            // consecutive scans always differ.
            shadowOf(wifi).setScanResults(Arrays.asList(ap("aa:00", -50), ap("bb:0" + i, -60)));
            idle(Duration.ofMillis(9500));
        }
        for (int i = 0; i < fixes; i++) {
            // Only latitude and the two time stamps are set; longitude stays 0.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.3);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(location).simulateLocation(fix);
            idle(Duration.ofSeconds(1));
        }
    }

    static android.net.wifi.ScanResult ap(String mac, int dbm) {
        // Only BSSID, level and timestamp are set, since these are what the enrollment reads here.
        android.net.wifi.ScanResult r = new android.net.wifi.ScanResult();
        r.BSSID = mac;
        r.level = dbm;
        r.timestamp = SystemClock.elapsedRealtime() * 1000;
        return r;
    }

    private void waitForMessage(int message) throws InterruptedException {
        waitFor(() -> message().equals(app.getString(message)));
    }

    /** The message of the last dialog shown, "" for none. */
    private static String message() {
        AlertDialog dialog = getLatestAlertDialog();
        // No dialog and a dialog without a message both give "", so comparisons never see null.
        CharSequence m = dialog == null ? null : shadowOf(dialog).getMessage();
        return m == null ? "" : m.toString();
    }

    /** A signed-in seed user 98765432 with the given residential status saved as its user info. */
    static void signIn(Application application, String status) {
        // Statics are reset first because HomeActivityTest calls this mid-test to change the
        // status.
        AppRule.resetStatics();
        // English is forced so message() can be compared with literal text.
        LocaleManager.getPreferences(application).edit().putString("language", "en").commit();
        UserInfo info = new UserInfo();
        info.phoneNumber = "98765432";
        info.address = "Flat 1\nOld Street";
        info.wristbandCodes = Arrays.asList("SN:1/5/7");
        info.residentialStatus = status;
        // The quarantine ends one day (86,400,000 ms) after now.
        info.quarantineEndTimestamp = System.currentTimeMillis() + 86_400_000L;
        // As the server has it (config version 4, no BLE), so the service's check keeps it.
        info.isBleEnabled = false;
        info.appConfig.version = 4;
        info.appConfig.enableServerTriggeredNoti = false;
        AppRule.logIn(info);
    }

    /** The monitor service, created and handed to whoever binds it. */
    static QuarantineMonitorService bindableService(Application application) {
        // create() runs before onBind, and the binder from onBind(null) is registered so any
        // bindService for this component receives it.
        QuarantineMonitorService service = Robolectric.buildService(QuarantineMonitorService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, QuarantineMonitorService.class), service.onBind(null));
        return service;
    }

    /** Presses the dialog's positive button. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A zero idle lets the click's posted work run before the caller checks results.
        idle(Duration.ZERO);
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(Duration.ZERO, condition);
    }

    /** Runs the main looper (advancing it by step) until the condition holds; io work runs on its own threads. */
    static void waitFor(Duration step, BooleanSupplier condition) throws InterruptedException {
        // A 20 s real-time limit; running past it fails with "timed out".
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The looper is advanced by step before each check, so a zero step only runs due
            // tasks; the 20 ms sleep then gives io threads real time to finish.
            idle(step);
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
