/*
 * Checks how QuarantineMonitorService keeps the alerts fetched from the fake server
 * (ServerVerification) beside local prompt answers (LocalVerification) in Realm. The first alert
 * inside a window takes the local answer, a later one inside the same window is ignored, and
 * expired ones fail. Statuses are uploaded and records deleted once the server accepts them. Tests
 * seed Realm with save, read it back with stored and local, run service work on its handler thread
 * with onHandler and wait for io-thread results with waitFor. setUp only logs in; each test starts
 * the service after seeding, since onCreate also repairs records an earlier process left behind.
 */
package com.galvetro.equarantine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.config.model.UserInfo;

import com.galvetro.equarantine.AppRule;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service's verification store: reconcile, purge, upload and the answers to the upload. */
@RunWith(RobolectricTestRunner.class)
public class VerificationStoreTest {
    /**
     * The app id under which the fake server holds pending alerts.
     */
    private static final String APP_ID = "restored-device-0001";
    /**
     * One minute in ms; records 11 minutes old are the ones purged.
     */
    private static final long MINUTE = 60_000L;

    @Rule public final AppRule rule = new AppRule();
    private QuarantineMonitorService service;

    @Before
    public void setUp() {
        // Seed user 2, logged in; "moving" keeps the monitor off, no quiet hours keep the checks
        // independent of the host's clock.
        UserInfo ui = new UserInfo();
        ui.quarantineEndTimestamp = 4102444800000L;
        ui.appConfig.silentHourRanges = new int[0][];
        AppRule.logIn(ui);
    }

    @After
    public void tearDown() {
        // service stays null if a test failed before startService.
        if (service != null) service.stop();
    }

    @Test
    public void fetchedAlertsAreAnsweredUploadedAndDeleted() throws Exception {
        startService();
        // The seed holds alert-0001 for this app id; a second one arrives inside the same window.
        rule.server.addPendingAlert(APP_ID, "alert-0002", "Again", "image", 300);
        // A prompt that timed out a moment ago is the local answer.
        onHandler(() -> service.saveVerification(new LocalVerification(1, 1, "Please verify")));

        // The signal check fetches alerts. alert-0001 takes the local answer and is reported
        // failed, alert-0002 inside the same window is ignored, and then both records and the
        // local answer are removed.
        service.checkSignal(service.activeToken);
        waitFor(() -> rule.server.verifyStatuses().size() == 2 && stored("alert-0001") == null
                && stored("alert-0002") == null);

        assertEquals(Map.of("alert-0001", "failed", "alert-0002", "ignored"), statuses());
        assertTrue(rule.server.pendingAlerts(APP_ID).isEmpty());
        assertNull(local(1));
    }

    @Test
    public void reconcileMatchesInsideWindowIgnoresSecondFailsExpiredAndPurgesOld() throws Exception {
        startService();
        long now = System.currentTimeMillis();
        // Trace: "expired" was created 400 s ago with a 300 s window, so it fails. "first" (90 s
        // ago) and "second" (30 s ago) are both inside. "first" takes the answer, "second" is
        // ignored. Of the 11-minute-old result-4 pair, only the one still uploading survives the
        // purge.
        save(record("expired", now - 400_000, 300_000, 0, false),
                record("first", now - 90_000, 300_000, 0, false),
                record("second", now - 30_000, 300_000, 0, false),
                record("old", now - 11 * MINUTE, 300_000, 4, false),
                record("old-uploading", now - 11 * MINUTE, 300_000, 4, true));
        for (String id : new String[] { "expired", "first", "second" }) {
            rule.server.addPendingAlert(APP_ID, id, "", "image", 300);
        }
        // The user answers a queued prompt: VerifyCompleteTask stores the local answer.
        service.enqueueVerification(new LocalVerification(3, 1, "Please verify"));
        // Answers the queued prompt at index 3; idling the handler lets the local answer be stored
        // before its doneEpoch is read.
        service.userConfigListener.completeVerification(3, true);
        shadowOf(service.handlerThread.getLooper()).idle();
        long answeredAt = local(1).doneEpoch;

        onHandler(service::processServerVerifications);
        waitFor(() -> stored("expired") == null && stored("second") == null);

        assertEquals(Map.of("expired", "failed", "second", "ignored"), statuses());
        assertNull(local(1));
        // The match took the local answer and ResultUpdateTask turned its "1" into done.
        ServerVerification first = stored("first");
        // The matched "1" answer leaves "first" at result 3, with the local answer's doneEpoch.
        assertEquals(3, first.result);
        assertEquals(answeredAt, first.doneEpoch);
        assertFalse(first.isUploading);
        assertNull(stored("old"));
        assertNotNull(stored("old-uploading"));

        // The next pass uploads the done result and drops the record once the server took it.
        onHandler(service::processServerVerifications);
        waitFor(() -> stored("first") == null);
        assertEquals("done", statuses().get("first"));
    }

    @Test
    public void onCreateRehandsCopiedResultsAndFailedUploadFlagsBack() throws Exception {
        long now = System.currentTimeMillis();
        // Left by an earlier process: two QR results handed over, one upload under way.
        ServerVerification passed = record("passed", now - MINUTE, 300_000, 2, false);
        passed.resultData = "1";
        ServerVerification refused = record("refused", now - MINUTE, 300_000, 2, false);
        refused.resultData = "0";
        // Result 2 with resultData "1" or "0" is a handed-over QR result; "unknown" is marked as
        // uploading.
        save(passed, refused, record("unknown", now - MINUTE, 300_000, 5, true));

        startService();
        // onCreate sets both handed-over results back to 1 and clears the uploading flag.
        assertEquals(1, stored("passed").result);
        assertEquals(1, stored("refused").result);
        assertFalse(stored("unknown").isUploading);

        // The server knows no alert "unknown": the upload fails and the record is flagged back.
        onHandler(service::processServerVerifications);
        // Processing maps resultData "1" to result 3 and "0" to result 4.
        assertEquals(3, stored("passed").result);
        assertEquals(4, stored("refused").result);
        waitFor(() -> rule.server.verifyStatuses().size() == 1 && !stored("unknown").isUploading);
        // The server reports "unknown" as ignored, and the record's flag drops back to false.
        assertEquals(Map.of("unknown", "ignored"), statuses());
    }

    private void startService() {
        service = Robolectric.buildService(QuarantineMonitorService.class).create().get();
        // The logged-in service keeps running after onCreate.
        assertFalse(service.stopped);
    }

    private static ServerVerification record(String id, long createdEpoch, long windowMs, int result,
            boolean uploading) {
        ServerVerification v = new ServerVerification();
        v.id = id;
        v.type = 1;
        v.createdEpoch = createdEpoch;
        v.localWindowMsec = windowMs;
        v.result = result;
        v.isUploading = uploading;
        return v;
    }

    private static void save(RealmModel... objects) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            // All objects are written in one transaction.
            for (RealmModel object : objects) realm.insertOrUpdate(object);
            realm.commitTransaction();
        }
    }

    private static ServerVerification stored(String id) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The first record whose id matches, or null when none does.
            return new RealmQuery<>(realm, ServerVerification.class).in("id", new String[] { id }).findFirst();
        }
    }

    private static LocalVerification local(int type) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The first local answer of the given type, or null when none exists.
            return new RealmQuery<>(realm, LocalVerification.class).equalTo("type", type).findFirst();
        }
    }

    private Map<String, String> statuses() {
        Map<String, String> byId = new HashMap<>();
        // Keyed by "_id"; a later status for the same id replaces an earlier one.
        for (Map<String, String> s : rule.server.verifyStatuses()) byId.put(s.get("_id"), s.get("status"));
        return byId;
    }

    /** Runs the work on the service's handler thread, with what it posts there. */
    private void onHandler(Runnable work) {
        service.handler.post(work);
        // Idling after the post runs the work and anything it posts before this method returns.
        shadowOf(service.handlerThread.getLooper()).idle();
    }

    /** Waits for the io-scheduler work and what it posts back to the handler thread. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10-second wall-clock deadline, polling every 20 ms while the handler's looper is
        // idled.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(service.handlerThread.getLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
