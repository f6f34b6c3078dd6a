package app.enroll.callbacks;

/**
 * Shared completion action for callers that have nothing to run.
 */
public final class NoOpRunnable implements e.a.v.a_2 {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
        // Nothing to do on completion.
    }
}
