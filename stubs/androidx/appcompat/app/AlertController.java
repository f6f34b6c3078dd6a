/*
 * Holds one dialog's message text and view, plus a nested parameter holder that a builder fills
 * and apply copies onto a framework dialog through its setters. Unlike AppCompat, where this class
 * and its fields are not public, tests here read mMessageView directly.
 */
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for AppCompat's AlertController: the message text and view of one dialog, and (nested)
 * the parameters a builder collects.
 */
public class AlertController {
    /** The message text; applied to the dialog when it is first shown. */
    public CharSequence mMessage;
    /** The dialog's message view; null until the dialog is shown (and when it has no message). */
    public TextView mMessageView;

    /** Builder parameters. */
    public static class AlertParams {
        public CharSequence mTitle;
        public CharSequence mMessage;
        public boolean mCancelable = true;
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener mOnClickListener;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public int mViewLayoutResId;
        public DialogInterface.OnDismissListener mOnDismissListener;

        /** Puts the collected parameters on a dialog that has not been shown yet. */
        public void apply(final AlertDialog dialog) {
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mMessage != null) dialog.setMessage(mMessage);
            if (mPositiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            }
            if (mNegativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            }
            if (mViewLayoutResId != 0) {
                dialog.setView(LayoutInflater.from(dialog.getContext()).inflate(mViewLayoutResId, null));
            }
            if (mItems != null) {
                // A plain item list: a click reports the position, then closes the dialog.
                ListView list = new ListView(dialog.getContext());
                list.setAdapter(new ArrayAdapter<>(dialog.getContext(),
                        android.R.layout.select_dialog_item, android.R.id.text1, mItems));
                final DialogInterface.OnClickListener itemListener = mOnClickListener;
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemListener != null) itemListener.onClick(dialog, position);
                    dialog.dismiss();
                });
                dialog.setView(list);
            }
            dialog.setCancelable(mCancelable);
            if (mCancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(mOnDismissListener);
        }
    }
}
