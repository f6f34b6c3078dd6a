/*
 * Stateless dialog button handler that cancels the dialog; it holds no fields, so the shared
 * INSTANCE serves every caller.
 */
package app.enroll.callbacks;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
