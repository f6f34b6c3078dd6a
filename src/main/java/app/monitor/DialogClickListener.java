/*
 * Button listener for the verification dialog that dismisses the dialog and then starts the stored
 * intent from the service context.
 */
package app.monitor;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvetro.equarantine.service.QuarantineMonitorService;

/**
 * 验证确认按钮：关闭对话框并启动给定的 Intent。
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final QuarantineMonitorService service;
    /**
     * Supplied by VerifyDialogTask and started unchanged when the button is pressed.
     */
    public final Intent intent;

    public DialogClickListener(QuarantineMonitorService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        service.startActivity(intent);
    }
}
