/*
 * Runnable that brings Wi-Fi to the requested state, calling setWifiEnabled only when the current
 * state differs, so a state that already matches is left alone.
 */
package app.location;

public final class WifiToggleTask implements Runnable {
  public final WifiScanner.ScanReceiver owner;
  public final boolean enabled;

  public WifiToggleTask(final WifiScanner.ScanReceiver owner, final boolean enabled) {
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    if (owner.scanner.wifiManager.isWifiEnabled() != enabled) {
      owner.scanner.wifiManager.setWifiEnabled(enabled);
    }
  }
}
