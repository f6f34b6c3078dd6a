/*
 * Completion listener for a Play services Task that turns its outcome into a location-availability
 * answer: a successful task reports true, and a failure carrying ApiException reports false.
 * Either report is skipped when no listener was given.
 */
package app.location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ResultCompletionListener implements OnCompleteListener {
  public final LocationProvider.LocationCallback listener;

  public ResultCompletionListener(final LocationProvider.LocationCallback listener) {
    this.listener = listener;
  }

  @Override
  public final void onComplete(final Task task) {
    try {
      // Reading the result throws when the task failed with this exception type
      ((Task<?>) task).getResult(ApiException.class);
      if (listener != null) {
        listener.onLocationAvailable(true);
      }
    } catch (final ApiException exception) {
      if (listener != null) {
        listener.onLocationAvailable(false);
      }
    }
  }
}
