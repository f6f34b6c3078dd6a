package app.location;

/**
 * Maps task completion to onLocationAvailable: true when the result reads cleanly, false on the
 * caught exception.
 */
public final class ResultCompletionListener implements d.d.a.a.g.a_2 {
  public final LocationProvider.LocationCallback listener;

  public ResultCompletionListener(final LocationProvider.LocationCallback listener) {
    this.listener = listener;
  }

  @Override
  public final void onComplete(final d.d.a.a.g.c_2 task) {
    final LocationProvider.LocationCallback listener = this.listener;
    try {
      // Reading the result throws when the task failed with this exception type
      ((d.d.a.a.g.c_2<?>) task).b(d.d.a.a.b.j.b_2.class);
      if (listener != null) {
        listener.onLocationAvailable(true);
      }
    } catch (final d.d.a.a.b.j.b_2 exception) {
      if (listener != null) {
        listener.onLocationAvailable(false);
      }
    }
  }
}
