/*
 * Shared error consumer that ignores every error it receives.
 */
package app.api;

import io.reactivex.functions.Consumer;

public final class NoOpErrorHandler implements Consumer {
    public static final NoOpErrorHandler instance = new NoOpErrorHandler();

    @Override
    public void accept(Object o) {
    }
}
