package app.enroll.callbacks;

import android.content.DialogInterface;

import com.galvetro.equarantine.HomeActivity;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultValue = HomeActivity.defaultValue;
        // cancel() rather than dismiss(), so any cancel listener on the dialog also fires.
        dialogInterface.cancel();
    }
}
