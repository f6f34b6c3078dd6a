/*
 * Stateless RxJava Throwable consumer whose accept does nothing, so errors routed to it are
 * discarded.
 */
package app.enroll.callbacks;

import io.reactivex.functions.Consumer;

public final class ErrorIgnoringConsumer implements Consumer<Throwable> {
    public static final ErrorIgnoringConsumer INSTANCE = new ErrorIgnoringConsumer();

    @Override
    public final void accept(Throwable th) {
        // the error is ignored
    }
}
