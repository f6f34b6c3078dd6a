package com.google.android.gms.common.api.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' BasePendingResult: the outcome of one API call, a result and a
 * status code (0 = success), handed to the status listeners added with a(...).
 */
public class BasePendingResult<R> {

    /** Told the status code once the result is set. */
    public interface StatusListener {
        void onComplete(int statusCode);
    }

    private final List<StatusListener> listeners = new ArrayList<>();
    private boolean ready;
    private R result;
    private int statusCode;

    protected final void setResult(R result, int statusCode) {
        List<StatusListener> waiting;
        synchronized (this) {
            this.result = result;
            this.statusCode = statusCode;
            ready = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (StatusListener listener : waiting) {
            listener.onComplete(statusCode);
        }
    }

    public final synchronized R getResult() {
        return result;
    }

    /** Adds a status listener; called right away when the result is already set. */
    public final void a(StatusListener listener) {
        synchronized (this) {
            if (!ready) {
                listeners.add(listener);
                return;
            }
        }
        listener.onComplete(statusCode);
    }
}
