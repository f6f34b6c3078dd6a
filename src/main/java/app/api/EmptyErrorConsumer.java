/*
 * A stateless Consumer that ignores any value it is given, shared through a single INSTANCE.
 */
package app.api;

import io.reactivex.functions.Consumer;

public final class EmptyErrorConsumer implements Consumer {
    /**
     * Shared instance that discards every error passed to it.
     */
    public static final EmptyErrorConsumer INSTANCE = new EmptyErrorConsumer();

    @Override
    public void accept(Object o) {
    }
}
