/*
 * Shared completion action that does nothing when run.
 */
package app.api;

import io.reactivex.functions.Action;

public final class NoOpTask implements Action {
    public static final NoOpTask instance = new NoOpTask();

    @Override
    public void run() {
    }
}
