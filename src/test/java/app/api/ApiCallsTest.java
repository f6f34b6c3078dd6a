/*
 * Robolectric tests that run each backend call task through RxJava on the io scheduler. Tests
 * cover the user info load, score uploads, status updates, alert fetch and reply, and sign-up.
 * They check what the AppRule server recorded and what landed in the
 * "com.galvetro.equarantine.client" preferences. complete and single subscribe to a task and block
 * in waitFor, which keeps idling the main looper so that work posted to the main thread also runs.
 * Every test but sign-up starts from loggedIn; sign-up drives ApiSession's login state by hand.
 */
package app.api;

import io.reactivex.CompletableOnSubscribe;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.config.model.ScoreInfo;
import app.config.model.UserInfo;
import app.config.model.VerificationListResponse.VerificationItem;
import app.config.model.VerificationStatus;
import app.shared.core.api.AlertStatusUploadTask;

import com.galvetro.equarantine.AppRule;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each backend call through the app's own task, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallsTest {
    /**
     * Sentinel stored on completion, because a null in the AtomicReference means the task has not
     * finished; complete maps it back to null.
     */
    private static final Throwable DONE = new Throwable("completed");
    @Rule public final AppRule rule = new AppRule();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preference file ApiSession saves to, so tests can both inspect and seed stored
        // values.
        prefs = app.getSharedPreferences("com.galvetro.equarantine.client", Context.MODE_PRIVATE);
    }

    /** Seed user 2, restored from the saved login as on a restart. */
    private ApiSession loggedIn() {
        AppRule.logIn(null);
        return ApiSession.getInstance(app);
    }

    @Test
    public void userInfoRefreshStoresWhatLoadUserInfoReads() throws Exception {
        ApiSession session = loggedIn();
        TimeZone zone = TimeZone.getDefault();
        // The server's end time is UTC ("...Z"); the device is not.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        UserInfo info;
        try {
            // single returns the value or the error in one Object, so an error here would fail at
            // this cast.
            info = (UserInfo) single(new UserInfoLoader(session));
        } finally {
            TimeZone.setDefault(zone);
        }

        assertEquals("98765432", info.phoneNumber);
        assertEquals("Room 3, Block B, Riverside Estate\nSha Tin", info.address);
        assertEquals(Arrays.asList("SN:1/5/7"), info.wristbandCodes);
        assertFalse(info.isBleEnabled);
        assertEquals("stable", info.residentialStatus);
        assertEquals(4, info.appConfig.version);
        assertEquals(Instant.parse("2030-06-30T12:00:00Z").toEpochMilli(), info.quarantineEndTimestamp);
        // lastUpdateTimestamp comes from the client at refresh time, so only its being set is
        // checked.
        assertTrue(info.lastUpdateTimestamp > 0);

        // loadUserInfo reads back what the refresh saved, so matching fields show that saving and
        // loading agree.
        UserInfo stored = session.loadUserInfo();
        assertEquals(info.address, stored.address);
        assertEquals(info.wristbandCodes, stored.wristbandCodes);
        assertEquals(info.quarantineEndTimestamp, stored.quarantineEndTimestamp);
        assertEquals(4, stored.appConfig.version);
        assertEquals(info.appConfig.reportScorePeriodSec, stored.appConfig.reportScorePeriodSec);
    }

    @Test
    public void wrongCredentialsEndInTheEmittersError() throws Exception {
        ApiSession session = loggedIn();
        // Credentials for a serial the server does not accept, so the call fails before anything
        // is saved.
        session.interceptor.setCredentials("98765432@mobile.example", "SN:9/9/9");
        Object end = single(new UserInfoLoader(session));
        // single puts the error in the same slot as a value, so the result is the HttpException
        // itself, with the 401 status.
        assertEquals(401, ((HttpException) end).code());
        assertFalse(prefs.contains("userInfo"));
    }

    @Test
    public void positionScoreAndConfigReportReachTheScoringEndpoint() throws Exception {
        ApiSession session = loggedIn();
        // complete returns null only when the task completed without error.
        assertNull(complete(new PositionScoreUploadTask(session, 0.75, "{\"v\":4}")));
        Map<String, String> sent = rule.server.positionScores().get(0);
        assertEquals("98765432", sent.get("user"));
        assertEquals("local", sent.get("score_type"));
        assertEquals("0.75", sent.get("score"));
        assertEquals("{\"v\":4}", sent.get("log"));
        assertEquals("android", sent.get("os"));
        assertEquals(session.appVersion, sent.get("build"));
        // A local position score carries no sn_id field.
        assertFalse(sent.containsKey("sn_id"));

        UserInfo stored = new UserInfo();
        stored.appConfig.version = 7;
        // commit rather than apply, so the seeded config version is written before the reporter
        // reads it on another thread.
        prefs.edit().putString("userInfo", session.userInfoAdapter.toJson(stored)).commit();
        assertNull(complete(new ConfigReporter(session, true)));
        Map<String, String> report = rule.server.positionScores().get(1);
        // The config report reuses the position-score endpoint as its second recorded entry, with
        // score "1001.0" and the config as JSON in "log".
        assertEquals("1001.0", report.get("score"));
        assertTrue(report.get("log"), report.get("log").startsWith(
                "{\"userConfigVersion\":7,\"userConfigSchemaVersion\":5,\"mustUseFrameworkLocationApi\":true,"));
        assertEquals(session.appVersion, report.get("build"));
    }

    @Test
    public void wristbandScoresUploadAsOneBatch() throws Exception {
        ApiSession session = loggedIn();
        List<ScoreInfo> scores = Arrays.asList(score(5, 7, 0.9), score(5, 8, 0.1));
        // The task gets both the JSON and the list; the server receives the JSON under "items".
        String json = session.scoreListAdapter.toJson(scores);
        assertNull(complete(new BleScoreUpload(session, json, scores)));

        Map<String, String> sent = rule.server.batchScores().get(0);
        assertEquals("98765432", sent.get("user"));
        List<ScoreInfo> received = session.scoreListAdapter.fromJson(sent.get("items"));
        assertEquals(2, received.size());
        assertEquals(8, received.get(1).bleMinor);
        assertEquals("1", received.get(1).snId);
        // On the wire the major is named "ble.major", not the Java field name bleMajor.
        assertTrue(sent.get("items").contains("\"ble.major\":5"));
    }

    @Test
    public void enrollmentStatusUpdatesTheAccount() throws Exception {
        ApiSession session = loggedIn();
        assertNull(complete(new StableStatusUpdate(session, true)));
        Map<String, String> sent = rule.server.profileEdits().get(0);
        assertEquals("stable", sent.get("info.residential_status"));
        assertEquals("true", sent.get("info.is_ble"));
        // No app_id is sent, so a status update does not rebind the device.
        assertFalse(sent.containsKey("app_id"));
        // The server's account is updated, not only the request recorded.
        assertTrue(rule.server.user("98765432").isBle);
    }

    @Test
    public void pendingAlertsFetchedAndAnswered() throws Exception {
        ApiSession session = loggedIn();
        // Adds a second alert besides the seeded alert-0001; the fetch returns both in that order.
        rule.server.addPendingAlert("restored-device-0001", "alert-0002", "Again.", "ble", 120);
        @SuppressWarnings("unchecked")
        List<VerificationItem> alerts = (List<VerificationItem>) single(new PendingVerifyAlertFetch(session));
        assertEquals(2, alerts.size());
        VerificationItem first = alerts.get(0);
        assertEquals("alert-0001", first.id);
        assertEquals("Please verify your presence.", first.message);
        assertEquals("image", first.verifyType);
        assertEquals(300, first.localWindow);
        assertEquals(120, alerts.get(1).localWindow);

        assertNull(complete(new AlertStatusUploadTask(session, Arrays.asList(status("alert-0001", "3")))));
        Map<String, String> sent = rule.server.verifyStatuses().get(0);
        assertEquals("alert-0001", sent.get("_id"));
        assertEquals("3", sent.get("status"));
        assertEquals("98765432", sent.get("user"));
        // Answering alert-0001 leaves only alert-0002 pending.
        assertEquals(1, rule.server.pendingAlerts("restored-device-0001").size());
    }

    /** The server accepts only the items it knows: fewer accepted than sent is an unknown response. */
    @Test
    public void partlyAcceptedBatchIsUnknownResponse() throws Exception {
        ApiSession session = loggedIn();
        List<VerificationStatus> statuses = Arrays.asList(status("alert-0001", "3"), status("alert-9999", "3"));
        // Both statuses reach the server, but with one id unknown the accepted count is below two,
        // so the task ends in this error.
        assertEquals("Unknown response", complete(new AlertStatusUploadTask(session, statuses)).getMessage());
        assertEquals(2, rule.server.verifyStatuses().size());

        // The same kind of reply (succeed_count 1 for 2 items) through the wristband upload's handler.
        rule.server.addPendingAlert("restored-device-0001", "alert-0003", "", "ble", 60);
        List<VerificationStatus> again = Arrays.asList(status("alert-0003", "3"), status("alert-9999", "3"));
        // Builds the batch call by hand with BleScoreHandler as the success consumer and the
        // emitter's onError for failures, so the count check inside BleScoreHandler is what raises
        // the error.
        Throwable end = complete(emitter -> session.apiService
                .batchUpdateVerifyAlerts(session.batchAdapter.toJson(again), "", "android", session.appVersion)
                .subscribeOn(Schedulers.io())
                .subscribe(new BleScoreHandler(again, emitter), emitter::onError,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        assertEquals("Unknown response", end.getMessage());
        // alert-0003 is still cleared although the batch as a whole was reported as failed.
        assertTrue(rule.server.pendingAlerts("restored-device-0001").isEmpty());
    }

    @Test
    public void signUpProfileEditSavesTheLogin() throws Exception {
        // Where sign-up stands when both the push token and the device id are there.
        ApiSession session = ApiSession.getInstance(app);
        session.loginState = ApiSession.LoginState.LoggingIn;
        session.updateLocale();
        session.interceptor.setCredentials("91234567@mobile.example", "SN:1/2/3");
        session.pushToken = "token-1";
        session.deviceId = "device-1";
        session.reportMoving();
        // Waits until the state leaves LoggingIn either way; the next assertion tells success from
        // failure.
        waitFor(() -> session.loginState != ApiSession.LoginState.LoggingIn);

        assertEquals(ApiSession.LoginState.LoggedIn, session.loginState);
        Map<String, String> sent = rule.server.profileEdits().get(0);
        assertEquals("91234567", sent.get("user"));
        assertEquals("device-1", sent.get("app_id"));
        assertEquals("token-1", sent.get("notification_token"));
        assertEquals("en", sent.get("lang"));
        assertEquals("moving", sent.get("info.residential_status"));
        assertEquals("91234567", prefs.getString("mobile", ""));
        assertEquals("device-1", prefs.getString("appid", ""));
        // After sign-up the interceptor authenticates with the bound app id.
        assertEquals("device-1", session.interceptor.token);
        // Later calls sign in with the bound app id.
        assertNull(complete(new StableStatusUpdate(session, false)));
    }

    /**
     * Builds a BLE score for serial "1" with the given major, minor and value.
     */
    private static ScoreInfo score(int major, int minor, double value) {
        ScoreInfo info = new ScoreInfo();
        info.scoreType = "ble";
        info.score = value;
        info.snId = "1";
        info.bleMajor = major;
        info.bleMinor = minor;
        return info;
    }

    private static VerificationStatus status(String id, String value) {
        VerificationStatus status = new VerificationStatus();
        status.id = id;
        status.status = value;
        return status;
    }

    /** Runs a Completable task as the app does (on the io scheduler): null on completion, else its error. */
    static Throwable complete(CompletableOnSubscribe task) throws InterruptedException {
        AtomicReference<Throwable> end = new AtomicReference<>();
        new CompletableCreate(task).subscribeOn(Schedulers.io()).subscribe(() -> end.set(DONE), end::set);
        waitFor(() -> end.get() != null);
        return end.get() == DONE ? null : end.get();
    }

    /** Runs a Single task as the service does: its value, or its error. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object single(SingleOnSubscribe task) throws InterruptedException {
        AtomicReference<Object> end = new AtomicReference<>();
        // Success and error fill the same reference, so callers tell them apart by type, as the
        // 401 test does with HttpException.
        new SingleSubscribeOn(new SingleCreate(task), Schedulers.io()).subscribe(end::set, end::set);
        waitFor(() -> end.get() != null);
        return end.get();
    }

    /**
     * Polls every 10 ms for up to 10 seconds. Each pass idles the main looper, so callbacks that
     * post to the main thread run while the test waits.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails with "timed out" after the deadline instead of hanging the test run.
            assertTrue("timed out", System.currentTimeMillis() < until);
            Thread.sleep(10);
        }
    }
}
