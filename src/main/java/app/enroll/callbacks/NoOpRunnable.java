package app.enroll.callbacks;

import io.reactivex.functions.Action;

/**
 * Shared completion action for callers that have nothing to run.
 */
public final class NoOpRunnable implements Action {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
        // Nothing to do on completion.
    }
}
