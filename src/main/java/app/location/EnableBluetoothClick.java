/*
 * Continue button handler of requestEnable's rationale dialog. It checks the adapter at click
 * time: if Bluetooth is already on, it reports (true, false) and launches nothing.
 */
package app.location;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

public final class EnableBluetoothClick implements DialogInterface.OnClickListener {
  public final BluetoothScanner scanner;
  public final BluetoothScanner.ResultListener listener;
  public final Activity activity;
  public final int requestCode;

  public EnableBluetoothClick(
      final BluetoothScanner scanner, final BluetoothScanner.ResultListener listener,
      final Activity activity, final int requestCode
  ) {
    this.scanner = scanner;
    this.listener = listener;
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    if (scanner.adapter.isEnabled()) {
      if (listener != null) {
        listener.onResult(true, false);
      }
    } else {
      // The enable request is launched and (true, true) is reported right away, before the user
      // answers; the real outcome returns through the activity's result callback under
      // requestCode.
      activity.startActivityForResult(
          new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
      if (listener != null) {
        listener.onResult(true, true);
      }
    }
  }
}
