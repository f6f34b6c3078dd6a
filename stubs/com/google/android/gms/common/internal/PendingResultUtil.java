package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;

/** Stand-in for Play services' PendingResultUtil: a (its StatusConverter) turns a status into a failure. */
public final class PendingResultUtil {
    /** Makes the failure for an unsuccessful status code. */
    public interface StatusConverter {
        ApiException convert(int statusCode);
    }

    /**
     * This is always a plain ApiException, even for RESOLUTION_REQUIRED, where Play services gives
     * a ResolvableApiException when the status carries a resolution.
     */
    public static final StatusConverter a = ApiException::new;
}
