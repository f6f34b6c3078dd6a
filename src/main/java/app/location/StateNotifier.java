/*
 * Runnable that delivers a Bluetooth on or off change to the scanner's listener on the handler's
 * thread, skipping it if the receiver was stopped after the change was posted or no listener is
 * set.
 */
package app.location;

public final class StateNotifier implements Runnable {
  public final BluetoothScanner.StateReceiver receiver;
  public final boolean enabled;

  public StateNotifier(final BluetoothScanner.StateReceiver receiver, final boolean enabled) {
    this.receiver = receiver;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    if (!receiver.stopped) {
      final BluetoothScanner.ScanListener listener = receiver.scanner.listener;
      if (listener != null) {
        listener.onState(enabled);
      }
    }
  }
}
