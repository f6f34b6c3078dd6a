/*
 * Drives QuarantineMonitorService under Robolectric to check how a queued verification prompt is
 * shown, counts down, re-alerts, times out into a snooze, is answered from the QR screen, is held
 * back in quiet hours, and how position-score uploads are throttled. setUp logs in a user with a
 * 6-second prompt and a 600-second snooze, then builds the service and wraps its notifier so that
 * every post and cancel is also appended to calls. Time moves only through tick, which advances
 * the service's looper and settles both loopers. await polls a condition while io-thread work
 * finishes.
 */
package com.galvetro.equarantine.service;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.config.model.UserInfo;
import app.support.LocaleManager;
import app.wifi.scan.model.ScanSummary;

import com.galvetro.equarantine.AppRule;
import com.galvetro.equarantine.util.ExtraSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleConsumer;

import io.realm.Realm;
import io.realm.RealmQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Verification prompts of a running service (a moving user, so no monitor runs beside them). */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    /**
     * Prompt text; notifications and the dialog show it behind a "(Ns) " countdown prefix.
     */
    static final String MSG = "Please verify";
    /**
     * The rule logs the user in and provides the fake server (rule.server) that records uploaded
     * position scores.
     */
    @Rule public final AppRule rule = new AppRule();
    Application app;
    QuarantineMonitorService service;
    /**
     * Entries such as "post 11" or "cancel 11" in call order, filled by the notifier wrapper;
     * tests clear it just before the stretch they check.
     */
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh settings object each test, since the field is static and the overlay test
        // changes mustUseDisplayForVerification.
        LocaleManager.extraSettings = new ExtraSettings();
        // No user-info check (it would bring the server's config) during these tests.
        LocaleManager.extraSettings.serviceSettings.checkUserInfoPeriodMinute = 600;
        app = RuntimeEnvironment.getApplication();
        UserInfo ui = new UserInfo();
        // Ends one day (86,400,000 ms) after now.
        ui.quarantineEndTimestamp = System.currentTimeMillis() + 86_400_000L;
        ui.isBleEnabled = false;
        // No silent ranges, so quiet hours never hold a prompt back unless a test sets them.
        ui.appConfig.silentHourRanges = new int[0][];
        // A 6-second prompt: the text runs from (6s) down to (1s), and the re-alert comes at 3.
        ui.appConfig.verifyNotiPeriodSec = 6;
        // The snooze after a timeout: 600 s, which becomes cooldownUntilMs = now + 600,000 ms.
        ui.appConfig.notiSnoozePeriodSec = 600;
        AppRule.logIn(ui);
        service = Robolectric.buildService(QuarantineMonitorService.class).create().get();
        // The notifier also records each post and cancel.
        service.notifier = new NotificationManagerCompat(service) {
            @Override
            public void notify(int id, Notification notification) {
                calls.add("post " + id);
                super.notify(id, notification);
            }

            @Override
            public void cancel(int id) {
                calls.add("cancel " + id);
                super.cancel(id);
            }
        };
    }

    @After
    public void tearDown() {
        service.stop();
    }

    LocalVerification enqueue() {
        // Pre-incrementing lastQueueIndex gives each enqueued entry the next unused queue index.
        LocalVerification v = new LocalVerification(++service.lastQueueIndex, 1, MSG);
        service.enqueueVerification(v);
        return v;
    }

    /** Advances the clock second by second; work passed between service thread and main settles. */
    void tick(int seconds) {
        // The loop runs seconds+1 times, and only passes after the first move the clock. So
        // tick(0) just drains pending work, and tick(5) advances exactly 5 seconds.
        for (int s = 0; s <= seconds; s++) {
            if (s > 0) shadowOf(service.handlerThread.getLooper()).idleFor(Duration.ofSeconds(1));
            // Two rounds, so work posted from the service thread to main, and then back again,
            // also runs within this second.
            for (int i = 0; i < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(service.handlerThread.getLooper()).idle();
            }
        }
    }

    String text(int id) {
        // Null when no notification with this id is showing.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        if (n == null) return null;
        CharSequence big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        // Big text wins over plain text. A null text becomes the string "null" here, because
        // String.valueOf takes the Object overload.
        return String.valueOf(big != null ? big : n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void promptCountsDownInNotificationAndTimesOutIntoSnooze() {
        LocalVerification v = enqueue();
        // Enqueueing posts prompt notification 11 at once, at the full 6 seconds.
        assertEquals("(6s) " + MSG, text(11));
        // The content intent carries the entry's queue index under verifyNotificationIndex.
        Intent open = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(11)
                .contentIntent).getSavedIntent();
        assertEquals(v.realmGet$queueIndex(), open.getIntExtra("verifyNotificationIndex", -1));

        tick(1);
        assertEquals("(5s) " + MSG, text(11));
        calls.clear();
        tick(5);
        // Re-alert at half time (3 of 6): cancelled and posted again; at 0 the prompt times out.
        assertEquals(Arrays.asList("post 11", "cancel 11", "post 11", "post 11", "post 11", "cancel 11"), calls);
        assertNull(text(11));
        assertEquals(1, service.timeoutCount);
        // State 5 marks a timeout, and the unanswered reply window also ends in 5. Elsewhere 1 is
        // held in the queue, 3 is held by the QR screen and 4 is answered.
        assertEquals(5, v.realmGet$notiState());
        assertTrue(service.pendingVerifications.isEmpty());
        // Exact equality works because Robolectric's clock stands still between the timeout and
        // this read.
        assertEquals(SystemClock.elapsedRealtime() + 600_000, service.cooldownUntilMs);

        // The snooze holds the next prompt back until it ends.
        LocalVerification next = enqueue();
        assertNull(text(11));
        // The new entry stays at state 1, with no notification, while the snooze runs.
        assertEquals(1, next.realmGet$notiState());
    }

    @Test
    public void overlayDialogCountsDownReturnsAtHalfTimeAndIsDismissedAtTimeout() {
        // Display mode 2 together with the overlay permission turns the prompt into an overlay
        // dialog instead of notification 11.
        LocaleManager.getExtraSettings().serviceSettings.mustUseDisplayForVerification = 2;
        ShadowSettings.setCanDrawOverlays(true);
        LocalVerification v = enqueue();
        // tick(0) runs the posted work that shows the dialog; its first text already reads (5s).
        tick(0);
        AlertDialog dialog = service.verifyDialog;
        assertTrue(dialog.isShowing());
        // mMessageView is the message view of the underlying framework dialog, stored by the
        // AlertDialog stub.
        assertEquals("(5s) " + MSG, dialog.alertController.mMessageView.getText().toString());
        assertNull(text(11));

        // Verify opens the QR screen and closes the dialog; at half time it comes back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(v.realmGet$queueIndex(), qr.getIntExtra("verifyNotificationIndex", -1));
        assertFalse(dialog.isShowing());
        // The dialog stays hidden for one second and returns after the second, at (3s), halfway
        // through 6.
        tick(1);
        assertFalse(dialog.isShowing());
        tick(1);
        assertTrue(dialog.isShowing());
        assertEquals("(3s) " + MSG, dialog.alertController.mMessageView.getText().toString());

        // Three more seconds reach 0: the dialog is dismissed, the field is cleared and one
        // timeout is counted.
        tick(3);
        assertFalse(dialog.isShowing());
        assertNull(service.verifyDialog);
        assertEquals(1, service.timeoutCount);
        assertTrue(service.pendingVerifications.isEmpty());
    }

    @Test
    public void answerFromQrScreenThanksAndRecordsSuccess() {
        LocalVerification v = enqueue();
        int index = v.realmGet$queueIndex();
        // The QR screen binds and asks for the reply window: the prompt stops counting.
        service.userConfigListener.scheduleVerifyReplyTimeout(index);
        tick(3);
        assertNull(text(11));
        assertEquals(3, v.realmGet$notiState());
        assertEquals(6, service.countdownSec);

        // A positive answer shows thank-you notification 13 and sets state 4, resultData "1" and
        // one success; the stored copy below shows that state 4 is also persisted.
        service.userConfigListener.completeVerification(index, true);
        tick(0);
        assertEquals("Thank you for your cooperation.", text(13));
        assertTrue(service.pendingVerifications.isEmpty());
        assertEquals(4, v.realmGet$notiState());
        assertEquals("1", v.realmGet$resultData());
        assertEquals(1, service.successCount);
        // A separate Realm instance reads the persisted row; try-with-resources closes it.
        try (Realm realm = Realm.getDefaultInstance()) {
            LocalVerification stored = new RealmQuery<>(realm, LocalVerification.class).findFirst();
            assertEquals(4, stored.realmGet$notiState());
        }
        // The reply window's end finds the entry gone.
        tick(60);
        assertEquals(0, service.failedCount);
    }

    @Test
    public void unansweredReplyWindowDropsThePrompt() {
        LocalVerification v = enqueue();
        service.userConfigListener.scheduleVerifyReplyTimeout(v.realmGet$queueIndex());
        // The reply window is 60 s: at 59 the entry is still pending, and at 60 it is dropped with
        // state 5 and one failure.
        tick(59);
        assertEquals(1, service.pendingVerifications.size());
        tick(1);
        assertTrue(service.pendingVerifications.isEmpty());
        assertEquals(5, v.realmGet$notiState());
        assertEquals(1, service.failedCount);
    }

    @Test
    public void quietHoursIncludeBothRangeEndsAndSuppressPrompts() {
        // Ranges are built around the current hour. Both ends count, so {h,h+1}, {h-1,h} and the
        // one-hour {h,h} all contain h, while {h+1,h+2} and {h-2,h-1} do not.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int[][] ranges : new int[][][]{{{h, h + 1}}, {{h - 1, h}}, {{h - 2, h - 1}, {h, h}}}) {
            service.appConfig.silentHourRanges = ranges;
            assertTrue(service.isInQuietHours());
        }
        for (int[][] ranges : new int[][][]{{{h + 1, h + 2}}, {{h - 2, h - 1}}}) {
            service.appConfig.silentHourRanges = ranges;
            assertFalse(service.isInQuietHours());
        }

        // Inside quiet hours an enqueued prompt is neither kept pending nor posted.
        service.appConfig.silentHourRanges = new int[][]{{h, h}};
        enqueue();
        assertTrue(service.pendingVerifications.isEmpty());
        assertNull(text(11));
    }

    @Test
    public void scoreUploadsAreThrottled() throws Exception {
        service.appConfig.reportScorePeriodSec = 300;
        service.appConfig.reportScoreMinPeriodSec = 60;
        // Feeds scores as a scan callback would, with an empty summary.
        DoubleConsumer score = x -> service.signalCallback.onScoreUpdated(x, new ScanSummary());
        score.accept(0.5);
        // dropped while the first upload is in flight
        score.accept(0.6);
        // The upload runs on an io thread, so the test waits for the pending flag to drop.
        await(() -> !service.positionUploadPending);
        tick(59);
        score.accept(0.6);
        tick(1);
        score.accept(0.5);
        assertFalse(service.positionUploadPending);
        score.accept(0.6);
        await(() -> !service.positionUploadPending);
        tick(299);
        score.accept(0.6);
        assertFalse(service.positionUploadPending);
        tick(1);
        score.accept(0.6);
        await(() -> !service.positionUploadPending);
        service.appConfig.enableScoreReport = false;
        tick(300);
        score.accept(0.1);

        List<String> sent = new ArrayList<>();
        rule.server.positionScores().forEach(f -> sent.add(f.get("score")));
        assertEquals(Arrays.asList("0.5", "0.6", "0.6"), sent);
        // positionScore holds the last uploaded score, 0.6, and not the final 0.1.
        assertEquals(0.6, service.positionScore, 0);
    }

    /** Waits for io-thread work, idling the service's looper meanwhile. */
    void await(BooleanSupplier condition) throws InterruptedException {
        // A 10-second deadline; each round idles the service's looper so that work posted back
        // from the io thread runs, then sleeps 20 ms.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(service.handlerThread.getLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
        }
    }
}
