package d.d.a.a.b.k;

import com.google.android.gms.common.api.internal.BasePendingResult;

import d.d.a.a.e.e_2;
import d.d.a.a.g.d_2;

/**
 * Stand-in for Play services' pending-result-to-task bridge (shrunk name): completes source with
 * the converted result on success, or with the converted failure.
 */
public class z implements BasePendingResult.StatusListener {
    private final d_2<e_2> source;
    private final a0 resultConverter;
    private final p.b_2 statusConverter;

    public z(BasePendingResult pendingResult, d_2<e_2> source, a0 resultConverter, p.b_2 statusConverter) {
        this.source = source;
        this.resultConverter = resultConverter;
        this.statusConverter = statusConverter;
    }

    @Override
    public void onComplete(int statusCode) {
        if (statusCode == 0) {
            source.setResult(resultConverter.a());
        } else {
            source.setException(statusConverter.a(statusCode));
        }
    }
}
