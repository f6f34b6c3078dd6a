/*
 * A stateless Action whose run does nothing.
 */
package app.enroll.callbacks;

import io.reactivex.functions.Action;

/**
 * Shared completion action for callers that have nothing to run.
 */
public final class NoOpAction implements Action {
    /**
     * Stateless, so this one instance serves every caller.
     */
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void run() {
        // Nothing to do on completion.
    }
}
