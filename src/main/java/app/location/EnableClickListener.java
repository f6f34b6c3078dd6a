/*
 * Continue button handler of requestEnable's dialog shown without rationale, which appears only
 * when Bluetooth was off. It does not recheck the adapter: it always launches the system enable
 * request and reports (true, true) before the user's answer, which returns under requestCode.
 */
package app.location;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

public final class EnableClickListener implements DialogInterface.OnClickListener {
  public final Activity activity;
  public final int requestCode;
  public final BluetoothScanner.ResultListener listener;

  public EnableClickListener(
      final Activity activity,
      final int requestCode,
      final BluetoothScanner.ResultListener listener) {
    this.activity = activity;
    this.requestCode = requestCode;
    this.listener = listener;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.startActivityForResult(
        new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    if (listener != null) {
      listener.onResult(true, true);
    }
  }
}
