/*
 * Checks that the UploadPayload JSON written by StartEnrollSignalActivity's jsonSerializer uses
 * the expected wire names and reads back through a plain Moshi adapter. Also runs sign-up's chain,
 * which registers the push token and then generates a device id. Static state is reset before and
 * after each test so the ApiSession singleton and the stored values do not leak between tests.
 */
package app.api;

import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;

import app.wifi.scan.model.LocationSample;
import app.wifi.scan.model.ScanSnapshot;
import app.wifi.scan.model.UploadPayload;
import app.wifi.scan.model.Wristband;

import com.galvetro.equarantine.AppRule;
import com.galvetro.equarantine.StartEnrollSignalActivity;
import com.squareup.moshi.Moshi;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The JSON the enrollment screen writes and the service reads; one Rx chain from the code. */
@RunWith(RobolectricTestRunner.class)
public class JsonAndRxTest {
    /**
     * Annotated with both Before and After, so every test starts and ends with cleared statics.
     */
    @Before
    @After
    public void resetStatics() {
        AppRule.resetStatics();
    }

    @Test
    public void signalsPayloadWrittenByEnrollmentReadsBackInTheService() throws Exception {
        ScanResult ap = new ScanResult();
        ap.BSSID = "00:11:22:33:44:55";
        ap.SSID = "home";
        ap.capabilities = "[WPA2]";
        ap.level = -61;
        ap.frequency = 5180;
        // ScanResult.timestamp is in microseconds since boot; 8_000_000 µs comes out as
        // "detectedElapsedTimestamp":8000, in milliseconds.
        ap.timestamp = 8_000_000;
        ap.venueName = "";
        ap.operatorFriendlyName = "";
        Location fix = new Location("gps");
        fix.setLatitude(22.28);
        fix.setLongitude(114.16);
        Wristband band = new Wristband(1, 5, 7);
        band.rssi = -70;
        // Manufacturer data is keyed by an int id and holds an int array; index 1 is checked after
        // the round trip.
        band.manufacturerData.put(76, new int[]{2, 21});

        UploadPayload payload = new UploadPayload();
        payload.wifiScans.add(new ScanSnapshot(9000, Collections.singletonList(ap)));
        payload.locations.add(new LocationSample(fix));
        payload.detectedWristbands.add(band);

        // The activity is only constructed, not created, because the test needs only its
        // serializer field.
        StartEnrollSignalActivity activity = Robolectric.buildActivity(StartEnrollSignalActivity.class).get();
        String json = activity.jsonSerializer.adapter(UploadPayload.class).toJson(payload);
        // The wire names differ from the Java fields: "mac" for macAddress and "dbm" for
        // signalDbm; the assertFalse below checks that the Java name does not leak into the JSON.
        for (String key : Arrays.asList("\"wifiScans\"", "\"foundNetworks\"", "\"mac\":\"00:11:22:33:44:55\"",
                "\"dbm\":-61", "\"detectedElapsedTimestamp\":8000", "\"latitude\":22.28", "\"modelId\":1")) {
            assertTrue(key + " in " + json, json.contains(key));
        }
        assertFalse(json, json.contains("macAddress"));

        // A Moshi with no extra adapters reads the JSON back, so the model classes alone carry the
        // name mapping.
        UploadPayload read = new Moshi.Builder().build().adapter(UploadPayload.class).fromJson(json);
        ScanSnapshot scan = read.wifiScans.get(0);
        assertEquals(9000, scan.elapsedTimestamp);
        assertEquals("00:11:22:33:44:55", scan.foundNetworks.get(0).macAddress);
        assertEquals(-61, scan.foundNetworks.get(0).signalDbm);
        assertEquals(5180, scan.foundNetworks.get(0).frequency);
        assertEquals(114.16, read.locations.get(0).longitude, 0);
        assertEquals("gps", read.locations.get(0).provider);
        Wristband back = read.detectedWristbands.get(0);
        // compareTo returning 0 means the band read back has the same model, major and minor as
        // the one written.
        assertEquals(0, back.compareTo(band));
        assertEquals(-70, back.rssi);
        assertEquals(21, back.manufacturerData.get(76)[1]);
        // missingWristbands was never filled, yet it reads back as an empty list, not null.
        assertTrue(read.missingWristbands.isEmpty());
    }

    /** Sign-up's chain: the push token is registered on the io scheduler, then DeviceIdGenerator runs. */
    @Test
    public void pushTokenRegistrationRunsOnIoThenItsHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiSession session = ApiSession.getInstance(app);
        // DeviceIdGenerator runs only when token registration completes; an error goes to
        // SessionErrorHandler instead.
        new CompletableCreate(new PushTokenRegistrar(session)).subscribeOn(Schedulers.io())
                .subscribe(new DeviceIdGenerator(session, "91234567"), new SessionErrorHandler(session));
        // A device id showing up is the sign that the completion handler ran after registration.
        ApiCallsTest.waitFor(() -> !session.deviceId.isEmpty());

        String token = app.getSharedPreferences("com.galvetro.equarantine.client", Context.MODE_PRIVATE)
                .getString("pushytoken", "");
        // The token is saved under "pushytoken" and mirrored in session.pushToken.
        assertFalse(token.isEmpty());
        assertEquals(token, session.pushToken);
        // Not signing in, so reportMoving sent nothing and the state stays.
        assertEquals(ApiSession.LoginState.None, session.loginState);
    }
}
