/*
 * Builds the verification overlay dialog from the application context, with the app name as title,
 * the countdown-prefixed message, and a verify button that starts the given intent. It stores the
 * dialog in service.verifyDialog so DialogCountdownTask and CountdownTask can update or dismiss
 * it, shows it, and starts the countdown by posting CountdownTask to the service handler.
 */
package app.monitor;

import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * 展示覆盖式验证 {@link androidx.appcompat.app.AlertDialog} 并启动倒计时。
 */
public final class VerifyDialogTask implements Runnable {

    public final QuarantineMonitorService service;
    public final LocalVerification verification;
    public final Intent intent;

    public VerifyDialogTask(QuarantineMonitorService service, LocalVerification verification, Intent intent) {
        this.service = service;
        this.verification = verification;
        this.intent = intent;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(service.getApplicationContext(), R.style.OverlayAlertDialog);
        String appName = service.resources.getString(R.string.app_name);
        dialogBuilder.P.mTitle = appName;
        // Uses the same format as DialogCountdownTask, so the first frame matches later ticks;
        // countdownSec 60 gives "(60", the seconds text, ") " and the message.
        String message = String.format("(%d%s) %s",
                service.countdownSec,
                service.resources.getString(R.string.seconds),
                verification.realmGet$message());
        dialogBuilder.P.mMessage = message;
        dialogBuilder.setPositiveButton(service.resources.getString(R.string.verify),
                new DialogClickListener(service, intent));

        final AlertDialog dialog = dialogBuilder.create();
        service.verifyDialog = dialog;
        // The overlay window type lets the dialog show from a service context with no activity;
        // Android requires the overlay permission for it.
        final Window dialogWindow = dialog.getWindow();
        // 2038 = TYPE_APPLICATION_OVERLAY
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        // The countdown starts only after show, so the first tick finds the dialog in place.
        service.handler.post(new CountdownTask(service));
    }
}
