package app.monitor;

/**
 * What the screens bound to the service call on it; each call is handled on the service's
 * handler thread.
 */
public interface MonitorListener {
    void onUserConfigChanged(boolean configOnly);

    void scheduleWatchdog();

    void scheduleVerifyReplyTimeout(int queueIndex);

    void completeVerification(int queueIndex, boolean success);
}
