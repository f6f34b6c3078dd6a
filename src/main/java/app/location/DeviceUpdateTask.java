/*
 * Runnable that passes a Wi-Fi ScanSnapshot to the WifiScanner's listener, looked up when it runs,
 * and does nothing if no listener is set or the receiver is stopped.
 */
package app.location;

import app.wifi.scan.model.ScanSnapshot;

public final class DeviceUpdateTask implements Runnable {
  public final WifiScanner.ScanReceiver owner;
  public final ScanSnapshot snapshot;

  public DeviceUpdateTask(final WifiScanner.ScanReceiver owner, final ScanSnapshot snapshot) {
    this.owner = owner;
    this.snapshot = snapshot;
  }

  @Override
  public final void run() {
    final WifiScanner.ScanListener listener = owner.scanner.listener;
    if (listener != null && !owner.stopped) {
      listener.onScanResults(snapshot);
    }
  }
}
