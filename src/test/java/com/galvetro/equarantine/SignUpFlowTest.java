/*
 * Drives the sign-up path under Robolectric. SplashActivity picks the first screen, and
 * SelectLanguageActivity stores a language. ScanWristbandActivity then reads a wristband QR frame,
 * and RegisterInfoActivity sends the mobile number to rule.server before HomeActivity opens. Each
 * screen is built from the Intent the previous activity started, so started() both checks the
 * target and passes the Intent on. QR bitmaps made with zxing go straight to the barcode view in
 * place of camera frames. Work on background threads is awaited by polling the main looper in
 * waitFor, while LocaleManager and ApiSession static state carries between the screens of one
 * test.
 */
package com.galvetro.equarantine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import app.api.ApiSession;
import app.support.LocaleManager;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Splash routing and the sign-up walk against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFlowTest {
    /**
     * AppRule provides rule.server, whose recorded profile edits are asserted below, and the
     * static AppRule.logIn used to seed a logged-in user.
     */
    @Rule public final AppRule rule = new AppRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so the scan screens decode frames instead of
        // stopping at a camera permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void freshInstallWalksFromSplashToHome() throws Exception {
        // A fresh install has no saved language and no login, so splash routes to language
        // selection.
        Intent next = firstScreen();
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());

        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, next).setup().get();
        language.findViewById(R.id.btnChinese).performClick();
        // The Chinese button stores the zh-TW tag under "language". The same tag is later expected
        // as the lang field of the server's profile edit.
        assertEquals("zh-TW", LocaleManager.getPreferences(app).getString("language", ""));

        ScanWristbandActivity scan = Robolectric.buildActivity(ScanWristbandActivity.class,
                started(language, ScanWristbandActivity.class)).setup().get();
        // onFrame receives the generated bitmap directly, so decoding runs as if the camera had
        // delivered it. An SN: code is accepted and leads on to registration.
        scan.barcodeView.getBarcodeView().onFrame(qrCode("SN:1/2/4"));

        Intent register = started(scan, RegisterInfoActivity.class);
        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, register).setup().get();
        info.mobileEdit.setText("91234567");
        info.registerButton.performClick();
        // Registration completes off the main thread. Polling until the screen finishes makes sure
        // the server reply was applied before the checks below.
        waitFor(info::isFinishing);
        // The user info is stored before Home opens: the service that Home starts runs on it.
        QuarantineMonitorService service = Robolectric.buildService(QuarantineMonitorService.class).create().get();
        // A non-null handler shows the service found a logged-in, unexpired user. stop() ends its
        // thread so it does not outlive the test.
        assertNotNull(service.handler);
        service.stop();

        // Home keeps a logged-in user (it would send anyone else back to the wristband scan).
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(info, HomeActivity.class))
                .create().get();
        assertFalse(home.isFinishing());
        // The client preferences file holds the stored mobile and appid. The appid must match the
        // app_id the server received with the edit.
        SharedPreferences prefs = app.getSharedPreferences("com.galvetro.equarantine.client", Context.MODE_PRIVATE);
        assertEquals("91234567", prefs.getString("mobile", ""));
        // profileEdits() holds the edits the server received in order, and index 0 is the one sent
        // by this registration.
        Map<String, String> edit = rule.server.profileEdits().get(0);
        assertEquals(prefs.getString("appid", ""), edit.get("app_id"));
        assertEquals("91234567", edit.get("user"));
        assertEquals("zh-TW", edit.get("lang"));
        // The progress bar is hidden again once registration has finished.
        assertEquals(View.GONE, info.progressBar.getVisibility());

        // A restart restores the login from the saved preferences.
        ApiSession.instance = null;
        // Clearing the singleton forces getInstance to rebuild the session from saved preferences,
        // as after a process restart.
        assertEquals(ApiSession.LoginState.LoggedIn, ApiSession.getInstance(app).loginState);
    }

    @Test
    public void scanOfOtherCodeOffersScanAgain() throws Exception {
        // The dialog text is compared with app.getString, so the screen is pinned to English
        // before it starts.
        LocaleManager.language = "en";
        ScanWristbandActivity scan = Robolectric.buildActivity(ScanWristbandActivity.class).setup().get();
        // A QR code that is not an SN: wristband code opens an error dialog instead of starting
        // registration.
        scan.barcodeView.getBarcodeView().onFrame(qrCode("https://example.com"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_not_wristband_code), shadowOf(dialog).getMessage().toString());
        // The positive button resumes scanning. idle() runs what the click posted before the next
        // frame is fed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        scan.barcodeView.getBarcodeView().onFrame(qrCode("SN:1/2/3"));
        // The accepted code reaches RegisterInfoActivity unchanged as EXTRA_WRISTBAND_CODE.
        assertEquals("SN:1/2/3", started(scan, RegisterInfoActivity.class)
                .getStringExtra(ScanWristbandActivity.EXTRA_WRISTBAND_CODE));
    }

    @Test
    public void wrongActivationOffersRetryThatWorksOnceFixed() throws Exception {
        // The screen is opened directly with the wristband extra, skipping the scan screen.
        Intent intent = new Intent(app, RegisterInfoActivity.class)
                .putExtra(ScanWristbandActivity.EXTRA_WRISTBAND_CODE, "SN:1/5/7");
        RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, intent).setup().get();
        info.mobileEdit.setText("90000000");
        info.registerButton.performClick();
        // While the request runs, the loading dialog is the latest dialog, so any other latest
        // dialog means the answer arrived.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != info.loadingDialog);

        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_activation), shadowOf(retry).getMessage().toString());
        // A failed activation leaves the session logged out and sends no profile edit.
        assertEquals(ApiSession.LoginState.None, info.sessionManager.loginState);
        assertTrue(rule.server.profileEdits().isEmpty());

        // The retry reads the field when OK is pressed, so changing the number here is what the
        // second attempt sends.
        info.mobileEdit.setText("98765432");
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Moving the main clock three seconds lets any delayed step of the retry fall due before
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(info::isFinishing);
        // Asserts that Home is the next activity the registration screen started.
        started(info, HomeActivity.class);
        assertEquals("98765432", app.getSharedPreferences("com.galvetro.equarantine.client", Context.MODE_PRIVATE)
                .getString("mobile", ""));
    }

    @Test
    public void splashRoutesByLoginAndLanguage() {
        assertEquals(SelectLanguageActivity.class.getName(), firstScreen().getComponent().getClassName());

        // commit() writes synchronously. Clearing LocaleManager.language makes splash read the
        // saved value rather than a cached one, and with a language set it skips to the wristband
        // scan.
        LocaleManager.getPreferences(app).edit().putString("language", "en").commit();
        LocaleManager.language = null;
        assertEquals(ScanWristbandActivity.class.getName(), firstScreen().getComponent().getClassName());

        // A logged-in user goes straight to Home, whatever the language.
        AppRule.logIn(null);
        assertEquals(HomeActivity.class.getName(), firstScreen().getComponent().getClassName());
    }

    /**
     * Runs splash through setup and drains the main looper so its routing step runs. Splash must
     * have finished itself, and the Intent it started is returned.
     */
    private Intent firstScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Robolectric's getNextStartedActivity removes the Intent it returns from the shadow's queue,
     * so each call moves on to the next started activity.
     */
    private static Intent started(android.app.Activity from, Class<?> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Renders text as a 200 by 200 QR bitmap: set modules become opaque black and all others
     * opaque white, stored row by row at y * 200 + x as createBitmap expects.
     */
    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    /**
     * Runs every task already due on the main looper, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; io-scheduler work runs on its own threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second wall-clock limit, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping gives background threads time to post their results to the main looper.
            Thread.sleep(20);
        }
    }
}
