/*
 * Makes AppCompat's AlertDialog a framework AlertDialog whose message view is exposed through
 * alertController once it is created. Its Builder offers only message, buttons, cancelability, a
 * dismiss listener and a layout view, far fewer setters than AppCompat's Builder.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/** Stand-in for AppCompat's AlertDialog; a framework android.app.AlertDialog underneath. */
public class AlertDialog extends android.app.AlertDialog {
    /** AppCompat's mAlert; under another name, as the framework dialog beneath has its own mAlert. */
    public final AlertController alertController = new AlertController();

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A message stored on the controller before the first show is the one displayed.
        if (alertController.mMessage != null) super.setMessage(alertController.mMessage);
        super.onCreate(savedInstanceState);
        alertController.mMessageView = findViewById(android.R.id.message);
    }

    /** Stand-in for AppCompat's AlertDialog.Builder; P holds what it collects. */
    public static class Builder {
        public final AlertController.AlertParams P = new AlertController.AlertParams();
        private final Context context;
        private final int themeResId;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            P.mOnDismissListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setView(int layoutResId) {
            P.mViewLayoutResId = layoutResId;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            P.apply(dialog);
            return dialog;
        }

        /** Creates the dialog and shows it. */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
