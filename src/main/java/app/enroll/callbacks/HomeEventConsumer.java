package app.enroll.callbacks;

import app.config.model.UserInfo;

import com.galvetro.equarantine.HomeActivity;

import io.reactivex.functions.Consumer;

/**
 * Shared no-op consumer: the UserInfo is discarded and only HomeActivity.defaultValue is read.
 */
public final class HomeEventConsumer implements Consumer<UserInfo> {
    public static final HomeEventConsumer INSTANCE = new HomeEventConsumer();

    @Override
    public final void accept(UserInfo userInfo) {
        int defaultValue = HomeActivity.defaultValue;
    }
}
