/*
 * Runnable that reports location availability to the provider's callback, read when it runs;
 * delivery is skipped if the owning polling task was cancelled in the meantime or no callback is
 * set.
 */
package app.location;

public final class NotifyStatusTask implements Runnable {
  public final LocationProvider.PollingTask owner;
  public final boolean enabled;

  public NotifyStatusTask(final LocationProvider.PollingTask owner, final boolean enabled) {
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public final void run() {
    if (!owner.cancelled) {
      final LocationProvider.LocationCallback callback = owner.provider.callback;
      if (callback != null) {
        callback.onLocationAvailable(enabled);
      }
    }
  }
}
