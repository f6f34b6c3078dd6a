/*
 * Builds a small JSON report of the stored config version, the schema version, the
 * framework-location flag and the device brand, model and SDK level, then uploads it through the
 * score endpoint when a Completable subscribes. The upload runs on the io scheduler. Its success
 * and error callbacks both receive the emitter, so they decide how the Completable ends.
 */
package app.api;

import android.os.Build;

import app.config.model.AppConfig;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public final class ConfigReporter implements CompletableOnSubscribe {
    public final ApiSession session;
    public final boolean mustUseFrameworkLocationApi;

    public ConfigReporter(ApiSession session, boolean mustUseFrameworkLocationApi) {
        this.session = session;
        this.mustUseFrameworkLocationApi = mustUseFrameworkLocationApi;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        AppConfig appConfig = session.loadUserInfo().appConfig;
        // The JSON is assembled by hand and only the phone model value is quoted, giving for
        // example
        // {"userConfigVersion":3,"userConfigSchemaVersion":5,"mustUseFrameworkLocationApi":false,"phoneModel":"[brand][model][29]"}.
        String payload = new StringBuilder()
            .append("{")
                .append("\"userConfigVersion\":").append(appConfig.version).append(",")
                .append("\"userConfigSchemaVersion\":").append(AppConfig.SCHEMA_VERSION).append(",")
                .append("\"mustUseFrameworkLocationApi\":").append(mustUseFrameworkLocationApi).append(",")
                .append("\"phoneModel\":").append("\"")
                    .append(String.format("[%s][%s][%d]", Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT))
                    .append("\"")
            .append("}")
            .toString();

        // The score value carries the flag: 1001.0 when the framework location API is required and
        // 1000.0 otherwise. The last three arguments are passed as null.
        session.apiService.uploadPositionScore("local",
                mustUseFrameworkLocationApi ? 1001.0 : 1000.0,
                payload, "android",
                session.appVersion,
                null, null, null)
                .subscribeOn(Schedulers.io())
                .subscribe(new HomeButtonLogSuccess(emitter), new HomeButtonLogErrorHandler(emitter), Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }
}
