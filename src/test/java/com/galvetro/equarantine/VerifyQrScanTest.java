/*
 * Exercises VerifyQrScanActivity while it is bound to a real QuarantineMonitorService. setUp logs
 * in a user with two wristband codes, binds the service and queues one LocalVerification, which
 * posts prompt notification 11. Each test opens the screen through that notification's content
 * intent, so the verification index travels the path a user's tap would take. Two loopers share
 * one clock: the main looper runs the activity and the service's handlerThread looper runs the
 * verification queue, and later() advances the clock and drains both. QR bitmaps made with zxing
 * are fed straight into the barcode view in place of camera frames.
 */
package com.galvetro.equarantine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;

import app.config.model.UserInfo;

import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The QR verification screen against the bound monitor service, fed QR frames made with zxing. */
@RunWith(RobolectricTestRunner.class)
public class VerifyQrScanTest {
    /**
     * Codes in the order the screen asks for them, so scanning SECOND first is a mismatch.
     */
    private static final String FIRST = "SN:1/5/7", SECOND = "SN:1/5/8";

    @Rule public final AppRule rule = new AppRule();
    private Application app;
    private QuarantineMonitorService service;
    private LocalVerification verification;

    @Before
    public void setUp() {
        // Makes bindService create the real service and deliver the binder from its onBind. It is
        // cleared in tearDown so other tests keep the default.
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();

        // Seed user 2, logged in, quarantined until 2100; "moving" keeps the monitor off and no
        // quiet hours keep the prompt independent of the host's clock.
        UserInfo ui = new UserInfo();
        ui.quarantineEndTimestamp = 4102444800000L;
        ui.wristbandCodes = Arrays.asList(FIRST, SECOND);
        ui.appConfig.silentHourRanges = new int[0][];
        AppRule.logIn(ui);

        // onServiceConnected is delivered on the main looper, so service stays null until the
        // idle() below.
        app.bindService(new Intent(app, QuarantineMonitorService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((QuarantineMonitorService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        }, Context.BIND_AUTO_CREATE);
        idle();
        assertFalse(service.stopped);
        // A server check of type 1 queued as QuarantineMonitor does; it prompts at once.
        verification = new LocalVerification(7, 1, "Please verify");
        service.enqueueVerification(verification);
        assertEquals(LocalVerification.NOTI_WAITING, verification.notiState);
    }

    @After
    public void tearDown() {
        // service is still null if setUp failed before the binding connected. stop() ends its
        // handler thread so it does not carry into the next test.
        if (service != null) service.stop();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void wristbandCodesInOrderEndVerificationDone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Opening the screen shows the first expected code as text and as a QR image.
        VerifyQrScanActivity screen = openFromPrompt();
        assertEquals(FIRST, screen.wristbandCodeText.getText().toString());
        assertNotNull(screen.qrCodeImage.getDrawable());

        // A matching scan raises the count to 1 at once, but the next code appears only after
        // about a second, hence later(1100).
        scan(screen, FIRST);
        assertEquals("1", screen.wristbandCountText.getText().toString());
        later(1100);
        assertEquals(SECOND, screen.wristbandCodeText.getText().toString());
        scan(screen, SECOND);
        assertEquals("2", screen.wristbandCountText.getText().toString());
        assertFalse(screen.isFinishing());
        // After the last code the screen finishes only once the same delay passes. The
        // verification is then saved as done with result "1" and leaves the queue.
        later(1100);

        assertTrue(screen.isFinishing());
        // beepManager.scanned counts scans that got past the one-per-second limit: two matching
        // codes here.
        assertEquals(2, screen.beepManager.scanned);
        assertEquals(LocalVerification.NOTI_DONE, verification.notiState);
        assertEquals("1", verification.resultData);
        assertTrue(service.pendingVerifications.isEmpty());
        // Notification 13 carries the thank-you text that follows a completed verification.
        Notification thanks = notifications().getNotification(13);
        assertEquals(app.getString(R.string.thank_you_for_cooperation),
                thanks.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void wrongCodeShowsToastAndScansAreOneASecond() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        VerifyQrScanActivity screen = openFromPrompt();

        // A wrong code shows a toast and leaves both the count and the expected code unchanged.
        scan(screen, SECOND);
        assertEquals(app.getString(R.string.error_unmatched_wristband_code), ShadowToast.getTextOfLatestToast());
        assertEquals("0", screen.wristbandCountText.getText().toString());
        assertEquals(FIRST, screen.wristbandCodeText.getText().toString());

        // Within the second after a scan, even the right code is dropped unheard.
        later(500);
        scan(screen, FIRST);
        // Still 1: the wrong scan counted, the dropped frame did not.
        assertEquals(1, screen.beepManager.scanned);
        assertEquals("0", screen.wristbandCountText.getText().toString());

        // 500 + 600 = 1100 ms since the wrong scan, past the one-second limit, so this right code
        // is accepted.
        later(600);
        scan(screen, FIRST);
        assertEquals("1", screen.wristbandCountText.getText().toString());
    }

    @Test
    public void cameraDeniedTwiceEndsVerificationFailed() {
        // No camera grant here, so the screen starts a permission request as it opens, and deny
        // answers it.
        VerifyQrScanActivity screen = openFromPrompt();
        deny(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.please_grant_camera_permission),
                shadowOf(dialog).getMessage().toString());
        // The first denial only explains the need in a dialog and keeps the screen open.
        assertFalse(screen.isFinishing());

        // OK asks again; a second denial ends the verification through saveVerification.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // OK started a second request, which this denial answers.
        deny(screen);
        // The failed result is saved on the service thread, so that thread is drained before the
        // checks.
        idleService();
        assertTrue(screen.isFinishing());
        assertEquals(LocalVerification.NOTI_CANCEL, verification.notiState);
        assertTrue(service.pendingVerifications.isEmpty());
        // Notification 13 is posted for a cancelled verification as well.
        assertNotNull(notifications().getNotification(13));
    }

    @Test
    public void openedPromptWaitsForReplyThenTimesOut() {
        VerifyQrScanActivity screen = openFromPrompt();
        // Opening the prompt moves the entry to NOTI_REPLYING and removes prompt notification 11.
        assertEquals(LocalVerification.NOTI_REPLYING, verification.notiState);
        assertNull(notifications().getNotification(11));

        // No answer within verifyReplyTimeSec (60 s): the entry leaves the queue as failed.
        later(60_000);
        assertEquals(LocalVerification.NOTI_CANCEL, verification.notiState);
        assertTrue(service.pendingVerifications.isEmpty());
        // The timeout acts on the service queue only, and the open screen is left as it is.
        assertFalse(screen.isFinishing());
    }

    /** Opens the screen through the prompt notification's intent and lets the binding settle. */
    private VerifyQrScanActivity openFromPrompt() {
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, as a tap
        // would send it.
        Intent intent = shadowOf(notifications().getNotification(11).contentIntent).getSavedIntent();
        assertEquals(7, intent.getIntExtra("verifyNotificationIndex", -1));
        VerifyQrScanActivity screen = Robolectric.buildActivity(VerifyQrScanActivity.class, intent).setup().get();
        // The main looper runs the screen's start-up first, then the service thread runs what the
        // screen handed over.
        idle();
        idleService();
        return screen;
    }

    /** Answers the screen's pending camera request with a denial, as the permission screen does. */
    private static void deny(VerifyQrScanActivity screen) {
        // The screen's camera request appears as an activity started for result with request code
        // 100. Returning the permission extras with a denied result delivers it to the screen as a
        // refusal.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, ask.requestCode);
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
    }

    /**
     * Feeds one frame and runs what the decoder posted to the main looper.
     */
    private void scan(VerifyQrScanActivity screen, String text) throws Exception {
        screen.barcodeView.getBarcodeView().onFrame(qrCode(text));
        idle();
    }

    /** Advances the shared clock, running what falls due on the main and service threads. */
    private void later(long ms) {
        // The main looper moves first, then the service looper. The main looper is drained again
        // for anything the service posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idleService();
        idle();
    }

    private void idleService() {
        // Runs the tasks due on the service's handler thread, where the verification queue is
        // processed.
        shadowOf(service.handlerThread.getLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        // Same picture as a row-by-row loop, over a flat index: column i % 200, row i / 200, and
        // -1 is 0xFFFFFFFF, opaque white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : -1;
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
