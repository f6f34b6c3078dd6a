package c.b.c;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

/**
 * Stand-in for AppCompat's AlertDialog (shrunk name); a framework android.app.AlertDialog
 * underneath. androidx.appcompat.app.AlertDialog extends this class.
 */
public class g_2 extends android.app.AlertDialog {
    public final AlertController g = new AlertController();

    protected g_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A message stored on the controller before the first show is the one displayed.
        if (g.f != null) super.setMessage(g.f);
        super.onCreate(savedInstanceState);
        g.F = findViewById(android.R.id.message);
    }

    /** Stand-in for AppCompat's AlertDialog.Builder (shrunk name). */
    public static class a_2 {
        public final AlertController.b_2 a;
        private final Context context;
        private final int themeResId;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int themeResId) {
            this(context, themeResId, new AlertController.b_2());
        }

        protected a_2(Context context, int themeResId, AlertController.b_2 params) {
            this.context = context;
            this.themeResId = themeResId;
            this.a = params;
        }

        /** setNegativeButton */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            a.negativeText = text;
            a.negativeListener = listener;
            return this;
        }

        /** setPositiveButton */
        public a_2 c(CharSequence text, DialogInterface.OnClickListener listener) {
            a.positiveText = text;
            a.positiveListener = listener;
            return this;
        }

        /** setView(layoutResId) */
        public a_2 d(int layoutResId) {
            a.viewLayoutResId = layoutResId;
            return this;
        }

        /** create */
        public g_2 a() {
            g_2 dialog = newDialog(context, themeResId);
            a.apply(dialog);
            return dialog;
        }

        /** show: creates the dialog and shows it. */
        public g_2 e() {
            g_2 dialog = a();
            dialog.show();
            return dialog;
        }

        protected g_2 newDialog(Context context, int themeResId) {
            return new g_2(context, themeResId);
        }
    }
}
