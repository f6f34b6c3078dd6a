/*
 * Wraps the user info request in a Single that stores and emits the result. Each subscription
 * sends a new request on the io scheduler, so subscribing twice fetches twice.
 */
package app.api;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public final class UserInfoLoader implements SingleOnSubscribe {
    public final ApiSession session;
    /**
     * Holds only the session; the emitter arrives with each subscription.
     */
    public UserInfoLoader(ApiSession session) {
        this.session = session;
    }
    
    @Override
    public void subscribe(final SingleEmitter emitter) {
        // UserInfoFetchSuccess handles the result with this session. UserInfoErrorHandler logs
        // errors and passes them to the emitter.
        this.session.apiService.getUserInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new UserInfoFetchSuccess(session, emitter), new UserInfoErrorHandler(emitter), Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
