package app.enroll.callbacks;

import com.galvetro.equarantine.HomeActivity;

import io.reactivex.functions.Consumer;

/**
 * Shared stateless error handler: the Throwable is dropped and only HomeActivity.defaultValue is
 * read.
 */
public final class HomeErrorConsumer implements Consumer<Throwable> {
    public static final HomeErrorConsumer INSTANCE = new HomeErrorConsumer();

    @Override
    public final void accept(Throwable th) {
        // the error is ignored
        int defaultValue = HomeActivity.defaultValue;
    }
}
