/*
 * Runnable posted to the scanner's handler for one parsed wristband. When it runs, it hands the
 * device to the scanner's current listener, unless the callback that posted it has been flagged
 * stopped since.
 */
package app.location;

import app.wifi.scan.model.Wristband;

public final class DeviceNotifier implements Runnable {
  public final BluetoothScanner.ScanResultCallback callback;
  public final Wristband device;

  public DeviceNotifier(final BluetoothScanner.ScanResultCallback callback, final Wristband device) {
    this.callback = callback;
    this.device = device;
  }

  @Override
  public final void run() {
    if (!callback.stopped) {
      final BluetoothScanner.ScanListener listener = callback.scanner.listener;
      if (listener != null) {
        listener.onDevice(device);
      }
    }
  }
}
