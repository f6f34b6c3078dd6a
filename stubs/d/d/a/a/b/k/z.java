/*
 * A status of 0 completes source with a0's fixed response, and any other status with the converted
 * failure; pendingResult is ignored.
 */
package d.d.a.a.b.k;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Play services' pending-result-to-task bridge (shrunk name): completes source with
 * the converted result on success, or with the converted failure.
 */
public class z implements BasePendingResult.StatusListener {
    private final TaskCompletionSource<LocationSettingsResponse> source;
    private final a0 resultConverter;
    private final PendingResultUtil.StatusConverter statusConverter;

    public z(BasePendingResult pendingResult, TaskCompletionSource<LocationSettingsResponse> source, a0 resultConverter, PendingResultUtil.StatusConverter statusConverter) {
        this.source = source;
        this.resultConverter = resultConverter;
        this.statusConverter = statusConverter;
    }

    @Override
    public void onComplete(int statusCode) {
        if (statusCode == 0) {
            source.setResult(resultConverter.a());
        } else {
            source.setException(statusConverter.convert(statusCode));
        }
    }
}
