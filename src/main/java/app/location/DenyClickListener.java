/*
 * Cancel button handler of requestEnable's dialog shown without rationale; it reports (false,
 * false) to the listener, skipping the call when the listener is null.
 */
package app.location;

import android.content.DialogInterface;

public final class DenyClickListener implements DialogInterface.OnClickListener {
  public final BluetoothScanner.ResultListener listener;

  public DenyClickListener(final BluetoothScanner.ResultListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    if (listener != null) {
      listener.onResult(false, false);
    }
  }
}
