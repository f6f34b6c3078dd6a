/*
 * Starts QuarantineMonitorService under Robolectric with a user seeded both in the app (logIn) and
 * on the server (rule.server.user). Tests then move the handler-thread clock to trigger the
 * periodic user-info check, changing the server user between checks. Assertions read service
 * fields directly, such as currentSignalMonitor, userInfo, appConfig, pendingVerifications and
 * stopped. setUp writes signals.json with a home location and wristband so a monitor has an
 * enrolled baseline. Every started service is kept in services so tearDown can stop it, and the
 * file logger is detached so it does not carry into other tests.
 */
package com.galvetro.equarantine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import app.config.model.UserInfo;
import app.location.QuarantineMonitor;
import app.location.QuarantineMonitorTest;
import app.support.ExternalLogger;
import app.support.LocaleManager;
import app.wifi.scan.model.LocationSample;
import app.wifi.scan.model.UploadPayload;
import app.wifi.scan.model.Wristband;

import backend.BackendServer;

import com.galvetro.equarantine.AppRule;
import com.galvetro.equarantine.R;
import com.galvetro.equarantine.util.ExtraSettings;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service's start, its periodic user-info checks and its debug settings. */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    /**
     * Key of the server-side user whose fields the tests change between checks.
     */
    static final String MOBILE = "98765432";
    @Rule public final AppRule rule = new AppRule();
    BackendServer.User user;
    Application app;
    /**
     * Every service start() creates, so tearDown can stop each handler thread.
     */
    final List<QuarantineMonitorService> services = new ArrayList<>();
    /**
     * The JSON written to signals.json. The export test expects the exported file to equal it
     * exactly.
     */
    String signals;
    /**
     * Read by logIn as isBleEnabled, so a test sets it before logging in.
     */
    boolean ble = false;

    @Before
    public void setUp() throws Exception {
        // A fresh ExtraSettings keeps debug flags set by one test out of the next.
        LocaleManager.extraSettings = new ExtraSettings();
        user = rule.server.user(MOBILE);
        // Version 4 matches what logIn stores, so a first check sees no config change.
        user.appConfig = config(4, false);
        app = RuntimeEnvironment.getApplication();
        // Enrolled at home (25, 121.5) with the user's wristband SN:1/5/7.
        UploadPayload enrolled = new UploadPayload();
        enrolled.locations.add(new LocationSample(QuarantineMonitorTest.fix(25.0, 121.5)));
        enrolled.detectedWristbands.add(new Wristband(1, 5, 7));
        signals = new Moshi.Builder().build().adapter(UploadPayload.class).toJson(enrolled);
        Files.write(new File(app.getFilesDir(), "signals.json").toPath(), signals.getBytes());
    }

    @After
    public void tearDown() {
        for (QuarantineMonitorService s : services) s.stop();
        if (ExternalLogger.enabled) {
            // Handlers are removed so the static logger stops writing files once this test ends.
            for (Handler h : ExternalLogger.logger.getHandlers()) ExternalLogger.logger.removeHandler(h);
            ExternalLogger.enabled = false;
        }
    }

    /** The server's config for the user: no quiet hours and no server-triggered alerts. */
    static Map<String, Object> config(int version, boolean resetSnooze) {
        // Nested under "aos" as the server sends it. With resetSnooze true, the cooldown reset is
        // asserted in configOrWristbandChangeRestartsMonitor.
        return Map.of("aos", Map.of("version", version, "silentHourRanges", List.of(),
                "enableServerTriggeredNoti", false, "triggerResetNotiSnooze", resetSnooze));
    }

    /** Logs seed user 2 in as the app would have stored it. */
    void logIn(String status, long end) {
        UserInfo ui = new UserInfo();
        ui.residentialStatus = status;
        ui.quarantineEndTimestamp = end;
        ui.isBleEnabled = ble;
        ui.wristbandCodes = List.of("SN:1/5/7");
        // These three fields mirror config(4, false), so the first check finds nothing new in the
        // config.
        ui.appConfig.version = 4;
        ui.appConfig.silentHourRanges = new int[0][];
        ui.appConfig.enableServerTriggeredNoti = false;
        AppRule.logIn(ui);
    }

    void logIn(String status) {
        // Ends one day (86,400,000 ms) from now, so the user stays unexpired for the whole test.
        logIn(status, System.currentTimeMillis() + 86_400_000L);
    }

    static final String REMINDER = "Please arrive at the place of quarantine and scan its signals.";

    QuarantineMonitorService start() {
        // Only create() runs. When the user check passes, a handlerThread exists and its start-up
        // work is drained; otherwise there is none to drain.
        QuarantineMonitorService s = Robolectric.buildService(QuarantineMonitorService.class).create().get();
        services.add(s);
        if (s.handlerThread != null) shadowOf(s.handlerThread.getLooper()).idle();
        return s;
    }

    String text(int id) {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        // Reads the big text rather than the plain text, and returns null when no notification has
        // the id.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    /** Lets the check period pass, then waits for the server's answer to be applied. */
    void check(QuarantineMonitorService s, BooleanSupplier applied) throws InterruptedException {
        shadowOf(s.handlerThread.getLooper()).idleFor(Duration.ofMinutes(2));
        // The server reply comes back on another thread, so wall time is polled for up to ten
        // seconds (10,000,000,000 ns).
        long end = System.nanoTime() + 10_000_000_000L;
        while (!applied.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            // The next check may have been posted after the clock moved on: keep it moving.
            if (!s.stopped) shadowOf(s.handlerThread.getLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    @Test
    public void startRunsMonitorForStableUserAndRemindsMovingOne() {
        logIn("stable");
        QuarantineMonitorService stable = start();
        // 10 is the foreground notification id, and the monitor runs only for a stable user.
        assertEquals(10, shadowOf(stable).getLastForegroundNotificationId());
        assertTrue(stable.currentSignalMonitor.running);
        // A stable user gets no arrival reminder.
        assertNull(text(14));

        logIn("moving");
        QuarantineMonitorService moving = start();
        // A moving user gets no monitor, but the arrival reminder appears as notification 14.
        assertNull(moving.currentSignalMonitor);
        assertEquals(REMINDER, text(14));
    }

    @Test
    public void startRefusesLoggedOutAndExpired() {
        QuarantineMonitorService loggedOut = start();
        // With nobody logged in, start leaves handler null and leaves the foreground state.
        assertNull(loggedOut.handler);
        assertTrue(shadowOf(loggedOut).isForegroundStopped());

        // An end one millisecond in the past already counts as expired.
        logIn("stable", System.currentTimeMillis() - 1);
        QuarantineMonitorService expired = start();
        assertNull(expired.handler);
        assertTrue(shadowOf(expired).isForegroundStopped());
    }

    @Test
    public void userInfoCheckSwitchesBetweenStableAndMoving() throws Exception {
        logIn("stable");
        QuarantineMonitorService s = start();
        QuarantineMonitor monitor = s.currentSignalMonitor;

        user.residentialStatus = "moving";
        // Switching to moving stops the running monitor and posts the reminder.
        check(s, () -> s.userInfo.residentialStatus.equals("moving"));
        assertFalse(monitor.running);
        assertEquals(REMINDER, text(14));

        // The reminder is cancelled here so the next check shows whether it comes back.
        app.getSystemService(NotificationManager.class).cancel(14);
        user.residentialStatus = "stable";
        check(s, () -> s.userInfo.residentialStatus.equals("stable"));
        // The monitor captured earlier stays stopped after the switch back, and no reminder is
        // posted.
        assertFalse(monitor.running);
        assertNull(text(14));
    }

    @Test
    public void movingUserConfirmedStableElsewhereCanTurnMovingAgain() throws Exception {
        logIn("moving");
        QuarantineMonitorService s = start();
        // The server user is stable, so the first check turns the app user stable without creating
        // a monitor.
        check(s, () -> s.userInfo.residentialStatus.equals("stable"));
        assertNull(s.currentSignalMonitor);
        user.residentialStatus = "moving";
        check(s, () -> s.userInfo.residentialStatus.equals("moving"));
        // The handler thread survives both switches.
        assertTrue(s.handlerThread.isAlive());
    }

    @Test
    public void configOrWristbandChangeRestartsMonitor() throws Exception {
        logIn("stable");
        QuarantineMonitorService s = start();
        QuarantineMonitor monitor = s.currentSignalMonitor;
        QuarantineMonitor.ScanTask run = monitor.scanTask;
        // The cooldown is put an hour ahead so its reset by the config change can be seen.
        s.cooldownUntilMs = SystemClock.elapsedRealtime() + 3_600_000;

        // Same version and wristband setting: the monitor keeps running as it is.
        check(s, () -> s.userInfo.lastUpdateTimestamp != -1);
        // The same scanTask object means the monitor was not restarted.
        assertSame(run, monitor.scanTask);

        // A new version with the reset flag restarts the scan task and clears the cooldown.
        user.appConfig = config(5, true);
        check(s, () -> s.appConfig.version == 5);
        assertTrue(monitor.running);
        assertNotSame(run, monitor.scanTask);
        assertTrue(s.cooldownUntilMs <= SystemClock.elapsedRealtime());

        run = monitor.scanTask;
        // Turning BLE on restarts the scan task, this time with scanning enabled.
        user.isBle = true;
        check(s, () -> s.userInfo.isBleEnabled);
        assertTrue(monitor.running);
        assertTrue(monitor.scanEnabled);
        assertNotSame(run, monitor.scanTask);
    }

    @Test
    public void restartedMonitorStillGetsLocationFixes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        logIn("stable");
        QuarantineMonitorService s = start();
        user.appConfig = config(5, false);
        check(s, () -> s.appConfig.version == 5);
        // Whatever the stop and the new start left for the main thread runs first.
        shadowOf(Looper.getMainLooper()).idle();

        // 0.0009 degrees of latitude north of home is about 0.0009 × 111 km, or about 100 m.
        shadowOf(location).simulateLocation(QuarantineMonitorTest.fix(25.0009, 121.5));
        // Thirty seconds on the handler clock lets the restarted monitor take in the location.
        shadowOf(s.handlerThread.getLooper()).idleFor(Duration.ofSeconds(30));
        // Expects about 100 m, within a 1 m tolerance.
        assertEquals(100, s.currentSignalMonitor.locationDistance, 1);
    }

    @Test
    public void openedStrapOfPrimaryWristbandQueuesOneCheck() {
        // BLE is on both for the server user and, through the ble field read by logIn, for the
        // stored user.
        ble = user.isBle = true;
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        logIn("stable");
        QuarantineMonitorService s = start();

        // SN:1/5/7 advertising status 0xE450: strap bit (5) clear.
        byte[] advert = {2, 1, 6, 12, (byte) 0xFF, 0x59, 0, 'Q', 1, 0, 5, 0, 7, (byte) 0xC5, (byte) 0xE4, 0x50};
        // The scan callback is called directly with the advert, wrapped as a result from an
        // arbitrary device address.
        s.currentSignalMonitor.bleMonitor.scanCallback.onScanResult(1, new ScanResult(
                adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(advert), -60,
                SystemClock.elapsedRealtimeNanos()));
        shadowOf(s.handlerThread.getLooper()).idleFor(Duration.ofSeconds(30));
        // The advert sets bleStatus to 0 and queues exactly one verification carrying the BLE
        // message.
        assertEquals(0, s.currentSignalMonitor.bleStatus);
        assertEquals(1, s.pendingVerifications.size());
        assertEquals(app.getString(R.string.please_verify_ble), s.pendingVerifications.get(0).message);
    }

    @Test
    public void quarantineEndStopsService() throws Exception {
        logIn("stable");
        QuarantineMonitorService s = start();
        UserInfo ui = new UserInfo();
        // A blank UserInfo counts as expired. An end equal to now does not, but one millisecond
        // earlier does.
        assertTrue(s.isUserInfoExpired(ui));
        ui.quarantineEndTimestamp = System.currentTimeMillis();
        assertFalse(s.isUserInfoExpired(ui));
        ui.quarantineEndTimestamp--;
        assertTrue(s.isUserInfoExpired(ui));

        QuarantineMonitor monitor = s.currentSignalMonitor;
        // A past end date from the server makes the next check stop the service along with its
        // monitor.
        user.end = "2001-01-01T00:00:00.000Z";
        check(s, () -> s.stopped);
        assertFalse(monitor.running);
        assertTrue(shadowOf(s).isForegroundStopped());
    }

    @Test
    public void settingsTurnOnDebugTextSignalExportAndFileLog() throws Exception {
        ExtraSettings.ServiceSettings settings = LocaleManager.getExtraSettings().serviceSettings;
        // All three settings are set before start(), so the service sees them when it starts.
        settings.showDebug = true;
        settings.exportInputSignal = true;
        settings.externalLogger = true;
        // Storage permission covers the external log file and the signal export.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn("stable");
        QuarantineMonitorService s = start();
        // One second on the handler lets the first debug update and the export run.
        shadowOf(s.handlerThread.getLooper()).idleFor(Duration.ofSeconds(1));

        String debug = text(10);
        // The foreground notification 10 carries the debug text with its network and location
        // lines.
        assertTrue(debug, debug.contains("\nNetwork: Score=") && debug.contains("\nLocation: DistHome="));
        File exported = new File(app.getExternalFilesDir(null), "equarantine-exportedsignals.json");
        // The export copies signals.json unchanged to external storage.
        assertEquals(signals, new String(Files.readAllBytes(exported.toPath())));
        assertTrue(ExternalLogger.enabled);
        assertTrue(new File(app.getExternalFilesDir(null), "externallogging0.txt").exists());
    }
}
