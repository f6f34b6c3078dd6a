package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

import c.b.c.g_2;

/** Stand-in for AppCompat's AlertDialog; the same dialog as its shrunk name c.b.c.g_2. */
public class AlertDialog extends g_2 {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Stand-in for AppCompat's AlertDialog.Builder; P is the same object as the shrunk field a. */
    public static class Builder extends g_2.a_2 {
        public final AlertController.AlertParams P;

        public Builder(Context context) {
            super(context, 0, new AlertController.AlertParams());
            P = (AlertController.AlertParams) a;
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
            P.onDismissListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            c(text, listener);
            return this;
        }

        public Builder setView(int layoutResId) {
            d(layoutResId);
            return this;
        }

        public AlertDialog create() {
            return (AlertDialog) a();
        }

        public AlertDialog show() {
            return (AlertDialog) e();
        }

        @Override
        protected g_2 newDialog(Context context, int themeResId) {
            return new AlertDialog(context, themeResId);
        }
    }
}
