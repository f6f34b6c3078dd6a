package app.location;

import app.wifi.scan.model.ScanSnapshot;

/**
 * Delivers one scan snapshot on the handler this is posted to.
 */
public final class DeviceUpdateTask implements Runnable {
  public final WifiScanner.ScanReceiver owner;
  public final ScanSnapshot device;

  public DeviceUpdateTask(final WifiScanner.ScanReceiver owner, final ScanSnapshot device) {
    this.owner = owner;
    this.device = device;
  }

  @Override
  public final void run() {
    final WifiScanner.ScanReceiver owner = this.owner;
    final ScanSnapshot device = this.device;
    final WifiScanner.ScanListener listener = owner.scanner.listener;
    // Both values are read at run time; results are dropped if the receiver stopped after this was
    // posted.
    if (listener != null && !owner.stopped) {
      listener.onScanResults(device);
    }
  }
}
