/*
 * Runs on the main thread, where CountdownTask schedules it, to rewrite the countdown message in
 * the existing verification dialog. It shows the dialog again if it is hidden when the countdown
 * reaches the halfway point.
 */
package app.monitor;

import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import com.galvetro.equarantine.R;
import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * 更新覆盖对话框中的倒计时文字。
 */
public final class DialogCountdownTask implements Runnable {

    public final QuarantineMonitorService service;

    public DialogCountdownTask(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        final AlertDialog dialog = service.verifyDialog;
        final String message = String.format("(%d%s) %s", service.countdownSec,
                service.resources.getString(R.string.seconds),
                service.pendingVerifications.get(0).realmGet$message());
        AlertController controller = dialog.alertController;
        // Setting mMessage as well as the view keeps the text correct when the message view does
        // not exist yet and messageView is null.
        controller.mMessage = message;
        TextView messageView = controller.mMessageView;
        if (messageView != null) {
            messageView.setText(message);
        }

        // Exact equality means the re-show is tried on one tick only; a total of 60 triggers at
        // 30, and with 61 integer division also gives 30.
        if (service.countdownSec == service.totalCountdownSec / 2 && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
