/*
 * Cancel button handler of requestEnable's rationale dialog: reports (false, false), meaning not
 * enabled and no system prompt shown, and does nothing when the listener is null.
 */
package app.location;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
  public final BluetoothScanner.ResultListener listener;

  public CancelClickListener(final BluetoothScanner.ResultListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    if (listener != null) {
      listener.onResult(false, false);
    }
  }
}
