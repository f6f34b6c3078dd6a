package app.enroll.callbacks;

import io.reactivex.functions.Consumer;

/**
 * Shared stateless error handler: the Throwable is dropped.
 */
public final class HomeErrorConsumer implements Consumer<Throwable> {
    public static final HomeErrorConsumer INSTANCE = new HomeErrorConsumer();

    @Override
    public final void accept(Throwable th) {
        // the error is ignored
    }
}
