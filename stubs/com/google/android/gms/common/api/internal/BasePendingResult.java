package com.google.android.gms.common.api.internal;

/**
 * Stand-in for Play services' BasePendingResult: the outcome of one API call, a status code
 * (0 = success), handed to the status listeners added with addStatusListener. The call has already
 * run when the callers add a listener (GoogleApiClient.enqueue runs it straight away), so it is
 * told at once.
 */
public class BasePendingResult {

    /** Told the status code. */
    public interface StatusListener {
        void onComplete(int statusCode);
    }

    private int statusCode;

    protected final void setResult(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Adds a status listener. */
    public final void addStatusListener(StatusListener listener) {
        // The listener is told at once, even before setResult, when the code still reads 0
        // (success); Play services waits until the result is set.
        listener.onComplete(statusCode);
    }
}
