/*
 * A stateless Action whose run does nothing, so the single shared INSTANCE can serve every caller.
 */
package app.api;

import io.reactivex.functions.Action;

public final class EmptyAction implements Action {
    /**
     * Shared action that does nothing on completion. It is paired with EmptyErrorConsumer where
     * the outcome is ignored.
     */
    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public void run() {
    }
}
