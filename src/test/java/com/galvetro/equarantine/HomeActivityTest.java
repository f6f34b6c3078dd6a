/*
 * Checks HomeActivity for the user signIn saves as stable, with the monitor service bound, reusing
 * EnrollSignalTest's static helpers for signing in, binding, confirming dialogs, idling and
 * waiting. Covers the user texts and their periodic refresh from saved user info, the
 * troubleshooting and maintenance codes refreshed every 5 s while resumed, the hotline and app
 * settings dialogs, the chain of location permission, bluetooth and location settings requests
 * with their request codes, and the at-home button that opens enrollment for a moving user.
 * Changes made on rule.server show how server data reaches saved info through the service's fetch
 * and then the screen.
 */
package com.galvetro.equarantine;

import static com.galvetro.equarantine.EnrollSignalTest.*;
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
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.api.ApiSession;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Home for a signed-in user (seed user 98765432) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule public final AppRule rule = new AppRule();
    private Application app;
    private QuarantineMonitorService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        signIn(app, "stable");
        service = bindableService(app);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void showsUserTextsAndRefreshesThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("v0.9 (28)", home.versionText.getText().toString());
        assertEquals(app.getString(R.string.privacy_policy), home.privacyPolicyText.getText().toString());
        // A stable user has no at-home button and no other status.
        assertEquals(View.GONE, home.atHomeButton.getVisibility());
        assertEquals("-", home.otherStatusText.getText().toString());

        // The fetch at start saves the server's user info; the refresh every
        // checkUserInfoPeriodMinute (2) shows what is saved.
        waitFor(() -> ApiSession.getInstance(app).loadUserInfo().address.contains("Riverside"));
        // Two minutes is one refresh period, after which the screen shows the saved info.
        idle(Duration.ofMinutes(2));
        assertEquals("Phone number: 98765432\nAddress:\nRoom 3, Block B, Riverside Estate\nSha Tin\nSN: \n- SN:1/5/7",
                home.infoText.getText().toString().trim());
        // A change on the server reaches the saved info through the service's own fetch (same
        // period) and shows at home's next refresh.
        rule.server.user("98765432").address = java.util.Map.of("street1", "Flat 1", "street2", "Old Street");
        // The clock moves 10 s per round until the service's own periodic fetch has saved the new
        // address.
        waitFor(Duration.ofSeconds(10),
                () -> ApiSession.getInstance(app).loadUserInfo().address.startsWith("Flat 1"));
        idle(Duration.ofMinutes(2));
        // Another full period passes before home shows it.
        assertTrue(home.infoText.getText().toString().contains("Address:\nFlat 1\nOld Street\nSha Tin\nSN"));

        // Privacy policy link opens the URL.
        home.privacyPolicyText.performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(app.getString(R.string.privacy_policy_url), view.getDataString());
    }

    @Test
    public void statusCodeFollowsDevicesEveryFiveSeconds() {
        // No networks gives 0 for mobile and internet, while wifi switched on gives 1.
        shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle(Duration.ZERO);
        // mobile 0, wifi 1, internet 0, bluetooth 1, location on 2, fine location only 1
        assertEquals("010121", home.troubleshootingStatusText.getText().toString());
        // Bound to the service (stable, no score yet): score "n", no confirmation results "n".
        assertEquals("nn", home.maintenanceStatusText.getText().toString());

        // Turning bluetooth off changes only the fourth digit, at the next 5 s refresh.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        idle(Duration.ofSeconds(5));
        assertEquals("010021", home.troubleshootingStatusText.getText().toString());

        // Paused: no more refreshes.
        controller.pause();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        idle(Duration.ofSeconds(10));
        assertEquals("010021", home.troubleshootingStatusText.getText().toString());
    }

    @Test
    public void hotlineNumberDialsAndSettingsItemOpensAppDetails() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.hotlineButton.performClick();
        AlertDialog dialog = getLatestAlertDialog();
        // The phone number view in the hotline dialog starts a dial intent for the shown number.
        dialog.findViewById(R.id.txtTechnicalSuportPhone).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+85223456789", dial.getDataString());

        home.appSettingsButton.performClick();
        ListView items = (ListView) shadowOf(getLatestAlertDialog()).getView();
        assertEquals(app.getString(R.string.open_app_setting), items.getAdapter().getItem(0));
        // The first list item opens this package's app details settings.
        items.performItemClick(null, 0, 0);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void requirementChainAsksPermissionThenBluetoothThenLocationSettings() {
        // Location is not granted, so the chain starts by itself once the activity is set up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 1: location permission, asked with request code 100.
        AlertDialog permission = getLatestAlertDialog();
        assertEquals(app.getString(R.string.use_your_location), shadowOf(permission).getTitle().toString());
        confirm(permission);
        assertEquals(100, shadowOf(home).getLastRequestedPermission().requestCode);
        // 2: still denied with a rationale due: the denied dialog explains and stops the chain.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Reported again with the rationale flag set, the denial shows the denied dialog instead
        // of moving on.
        home.onRequestPermissionsResult(100, new String[0], new int[0]);
        AlertDialog denied = getLatestAlertDialog();
        assertEquals(app.getString(R.string.location_background_explanation),
                ((TextView) denied.findViewById(R.id.txtRationale)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // With fine and background location both granted, the same result moves the chain on.
        home.onRequestPermissionsResult(100, new String[0], new int[0]);

        // 3: bluetooth is off, so it is asked for with request code 102.
        AlertDialog bluetooth = getLatestAlertDialog();
        assertEquals(app.getString(R.string.use_your_bluetooth), shadowOf(bluetooth).getTitle().toString());
        confirm(bluetooth);
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(102, request.requestCode);

        // Back from it, the chain goes on to the location settings check (5): location is off.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle(Duration.ZERO);
        AlertDialog settings = getLatestAlertDialog();
        assertEquals(app.getString(R.string.please_enable_location_service), shadowOf(settings).getMessage().toString());
        confirm(settings);
        request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", request.intent.getAction());
        // Confirming the settings prompt opens the location source settings with request code 101.
        assertEquals(101, request.requestCode);
    }

    @Test
    public void atHomeButtonWhileMovingOpensEnrollment() {
        signIn(app, "moving");
        // The server record is set to moving as well, matching the saved info.
        rule.server.user("98765432").residentialStatus = "moving";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, home.atHomeButton.getVisibility());
        // Moving: the requirement chain does not start.
        assertEquals(null, getLatestAlertDialog());

        home.atHomeButton.performClick();
        AlertDialog reminder = getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_signal_enrollment_must_at_quarantine_place),
                shadowOf(reminder).getMessage().toString());
        confirm(reminder);
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(StartEnrollSignalActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(104, request.requestCode);
        // The enrollment screen is asked to show its bluetooth explanation.
        assertTrue(request.intent.getBooleanExtra("needShowBluetoothExplanation", false));

        // Back from a completed enrollment (now stable), the requirement chain starts 500 ms later.
        signIn(app, "stable");
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        // At 499 ms the reminder is still the latest dialog and one more millisecond brings the
        // location prompt, pinning the delay at 500 ms.
        idle(Duration.ofMillis(499));
        assertEquals(reminder, getLatestAlertDialog());
        idle(Duration.ofMillis(1));
        assertEquals(app.getString(R.string.use_your_location),
                shadowOf(getLatestAlertDialog()).getTitle().toString());
    }
}
