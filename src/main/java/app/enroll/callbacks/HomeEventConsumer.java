package app.enroll.callbacks;

import app.config.model.UserInfo;

import io.reactivex.functions.Consumer;

/**
 * Shared no-op consumer: the UserInfo is discarded.
 */
public final class HomeEventConsumer implements Consumer<UserInfo> {
    public static final HomeEventConsumer INSTANCE = new HomeEventConsumer();

    @Override
    public final void accept(UserInfo userInfo) {
    }
}
