/*
 * Checks what starts QuarantineMonitorService: MyApplication.onCreate scheduling a repeating alarm
 * once a user is logged in on a non-simulator build, the boot broadcast, and a push broadcast that
 * also shows the pushed message. deliver finds a receiver through the manifest by action, calls it
 * directly and reads the started service from the shadow application. ApiSession.instance is
 * cleared before and after each test, and settings are recreated, so no session or changed setting
 * carries over between tests.
 */
package com.galvetro.equarantine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import app.api.ApiSession;
import app.support.LocaleManager;

import com.galvetro.equarantine.AppRule;
import com.galvetro.equarantine.HomeActivity;
import com.galvetro.equarantine.MyApplication;
import com.galvetro.equarantine.util.ExtraSettings;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** What starts the service: the repeating alarm, the boot broadcast and a push message. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    Application app;

    @Before
    public void setUp() {
        ApiSession.instance = null;
        // Recreated because the push test turns markerForServerVerification off.
        LocaleManager.extraSettings = new ExtraSettings();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ApiSession.instance = null;
    }

    /** The manifest's receiver for the action, given the intent; returns the service it started. */
    Intent deliver(String action, Intent intent) throws Exception {
        // Only receivers of this package declared for the action are found, and exactly one must
        // match.
        List<ResolveInfo> receivers = app.getPackageManager()
                .queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor()
                .newInstance()).onReceive(app, intent.setAction(action));
        // Null when the receiver started nothing, as for a push while logged out.
        return shadowOf(app).getNextStartedService();
    }

    static void assertMonitorService(Intent started) {
        // Only the component's class name is compared.
        assertEquals(QuarantineMonitorService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void applicationSchedulesServiceEveryQuarterHourOnceLoggedInOnARealDevice() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Robolectric started the application logged out: nothing was scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        AppRule.logIn(null);
        String fingerprint = android.os.Build.FINGERPRINT;
        // A simulator fingerprint: onCreate shows the toast checked next and schedules no alarm.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        ((MyApplication) app).onCreate();
        assertEquals("Cannot not run app on simulator", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Restores the real fingerprint, so the second onCreate sees a device and later tests see
        // the original value.
        ShadowBuild.setFingerprint(fingerprint);
        ApiSession.instance = null;
        ((MyApplication) app).onCreate();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The first trigger comes 2 minutes (120,000 ms) after now on the elapsed clock, then
        // repeats every 15 minutes (900,000 ms), through a foreground-service PendingIntent to the
        // monitor service.
        assertEquals(SystemClock.elapsedRealtime() + 120_000, alarm.getTriggerAtMs());
        assertEquals(900_000, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isForegroundService());
        assertMonitorService(shadowOf(alarm.operation).getSavedIntent());
    }

    @Test
    public void bootStartsService() throws Exception {
        assertMonitorService(deliver(Intent.ACTION_BOOT_COMPLETED, new Intent()));
    }

    @Test
    public void pushShowsMarkedMessageAndRestartsService() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Logged out, a push is ignored.
        assertNull(deliver("pushy.me", new Intent().putExtra("message", "Please verify")));
        assertEquals(0, shadowOf(nm).size());

        AppRule.logIn(null);
        assertMonitorService(deliver("pushy.me", new Intent().putExtra("message", "Please verify")));
        // The push notification id is 100,000 + elapsedRealtime / 61; at 61,000 ms it would be
        // 101,000. The clock has not moved since delivery, so the same id results.
        Notification shown = shadowOf(nm).getNotification((int) (100_000 + SystemClock.elapsedRealtime() / 61));
        // With the marker setting left at its default, the text is prefixed with "^".
        assertEquals("^Please verify", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cleared first, so the only notification afterwards is the new one.
        nm.cancelAll();
        LocaleManager.getExtraSettings().serviceSettings.markerForServerVerification = false;
        deliver("pushy.me", new Intent().putExtra("message", "Please verify"));
        assertEquals("Please verify",
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Without a message only the service is started again.
        nm.cancelAll();
        // A push without a message still restarts the service but posts nothing.
        assertMonitorService(deliver("pushy.me", new Intent()));
        assertEquals(0, shadowOf(nm).size());
    }
}
