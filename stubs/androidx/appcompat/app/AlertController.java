package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import c.b.c.g_2;

/**
 * Stand-in for AppCompat's AlertController: the message text and view of one dialog, and (nested)
 * the parameters a builder collects, under the shrunk name b_2 and the real name AlertParams.
 */
public class AlertController {
    /** The message text; applied to the dialog when it is first shown. */
    public CharSequence f;
    /** The dialog's message view; null until the dialog is shown (and when it has no message). */
    public TextView F;

    /** Builder parameters (shrunk name of AlertParams). */
    public static class b_2 {
        public CharSequence d;
        public CharSequence f;
        public boolean k = true;
        public CharSequence[] n;
        public DialogInterface.OnClickListener p;

        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public int viewLayoutResId;
        public DialogInterface.OnDismissListener onDismissListener;

        /** Puts the collected parameters on a dialog that has not been shown yet. */
        public void apply(final g_2 dialog) {
            if (d != null) dialog.setTitle(d);
            if (f != null) dialog.setMessage(f);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (viewLayoutResId != 0) {
                dialog.setView(LayoutInflater.from(dialog.getContext()).inflate(viewLayoutResId, null));
            }
            if (n != null) {
                // A plain item list: a click reports the position, then closes the dialog.
                ListView list = new ListView(dialog.getContext());
                list.setAdapter(new ArrayAdapter<>(dialog.getContext(),
                        android.R.layout.select_dialog_item, android.R.id.text1, n));
                final DialogInterface.OnClickListener itemListener = p;
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemListener != null) itemListener.onClick(dialog, position);
                    dialog.dismiss();
                });
                dialog.setView(list);
            }
            dialog.setCancelable(k);
            if (k) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /** Builder parameters under their real name; mMessage and mCancelable are its own fields. */
    public static class AlertParams extends b_2 {
        public CharSequence mMessage;
        public boolean mCancelable = true;

        @Override
        public void apply(g_2 dialog) {
            super.apply(dialog);
            if (mMessage != null) dialog.setMessage(mMessage);
            if (!mCancelable) dialog.setCancelable(false);
        }
    }
}
