/*
 * Holds the app's single API session. It builds an HTTP client around a credential interceptor,
 * creates a proxy for the ApiService endpoints against the default server, and restores a saved
 * login from shared preferences. Login progress lives in loginState, which reportMoving and
 * markFailed read and change under lock. reportMoving sends the profile only once a push token and
 * a device id are both present, and its error path ends in markFailed. The constructor must build
 * httpClient before calling createApiService, which reads it.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import app.enroll.callbacks.ServerAddresses;
import app.config.model.ResultStatus;
import app.config.model.ScoreInfo;
import app.config.model.UploadResult;
import app.config.model.UserInfo;
import app.config.model.UserInfoResponse;
import app.config.model.VerificationListResponse;
import app.config.model.VerificationStatus;

import com.galvetro.equarantine.RegisterInfoActivity;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.internal.Util;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import timber.log.Timber;

public class ApiSession {
    /**
     * markFailed casts any listener it notifies to RegisterInfoActivity.LoginListener, so whatever
     * is stored in stateListener must be of that type.
     */
    public interface StateListener {
    }

    /**
     * Created lazily by getInstance and shared by every caller after the first.
     */
    public static ApiSession instance;
    /**
     * Makes the check for LoggingIn and the switch to Failed happen as one step across
     * reportMoving and markFailed.
     */
    public final Object lock = new Object();
    public ApiService apiService;
    public Context context;
    public g.z httpClient;
    /**
     * Starts at None; the constructor sets LoggedIn when stored credentials exist, and markFailed
     * sets Failed.
     */
    public LoginState loginState = LoginState.None;

    /**
     * An empty string means no token yet: PushTokenRegistrar fills it, and reportMoving refuses to
     * send while it or deviceId is empty.
     */
    public String pushToken = "";
    /**
     * updateLocale sets this to "zh-TW" or "en", and it is sent as the lang field of
     * updateProfile.
     */
    public String language = "";
    public String secret = "";
    /**
     * Filled by DeviceIdGenerator and cleared by markFailed.
     */
    public String deviceId = "";
    public List<String> names;
    public JsonAdapter<List<ScoreInfo>> scoreListAdapter =
            new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, ScoreInfo.class));
    public JsonAdapter<List<VerificationStatus>> batchAdapter =
            new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, VerificationStatus.class));
    public JsonAdapter<UserInfo> userInfoAdapter = new Moshi.Builder().build().adapter(UserInfo.class);
    public String defaultDevice;
    public String serverHost;
    public SharedPreferences prefs;
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor hands it to the interceptor.
     */
    public TokenAuthenticator.ServerChangeListener serverChangeListener = new TokenAuthenticator.ServerChangeListener() {
    };
    public TokenAuthenticator interceptor;
    public final String appVersion;

    public StateListener stateListener;

    // Builds the Retrofit proxy for ApiService against https://<host>/
    public final ApiService createApiService(String host) {
        // The flag platform.a decides which extra default adapter and converter factories are
        // appended below.
        i.b0 platform = i.b0.b;
        List converterFactories = new ArrayList<>();
        List callAdapterFactories = new ArrayList<>();
        // The bare host name gets the scheme and a trailing slash so endpoint paths such as
        // "api/user" resolve beneath it.
        String url = "https://" + host + "/";
        Objects.requireNonNull(url, "baseUrl == null");
        HttpUrl httpUrl = HttpUrl.get(url);
        List<String> pathSegments = httpUrl.pathSegments();
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }
        callAdapterFactories.add(new d.e.a.a.a.g_2(null));
        Moshi moshi = new Moshi.Builder().build();
        converterFactories.add(new i.l0.a.a_2(moshi, false, false, false));
        g.z client = this.httpClient;
        Objects.requireNonNull(client, "client == null");
        Executor executor = platform.a();
        // The custom factories come first, then the default factory, with i.i_2.a placed ahead of
        // it when platform.a is set.
        ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
        i.m defaultCallAdapterFactory = new i.m(executor);
        adapterFactories.addAll(platform.a
                ? Arrays.asList(new i.e_2.a_2[]{i.i_2.a, defaultCallAdapterFactory})
                : Collections.singletonList(defaultCallAdapterFactory));
        // The capacity matches exactly what is added: one i.c_2, the converter factories, and
        // i.x.a when platform.a is set. With one factory and the flag set, that is 3.
        ArrayList converters = new ArrayList<>(converterFactories.size() + 1 + (platform.a ? 1 : 0));
        converters.add(new i.c_2());
        converters.addAll(converterFactories);
        converters.addAll(platform.a ? Collections.singletonList(i.x.a) : Collections.emptyList());
        i.g0 retrofit = new i.g0(client, httpUrl, Collections.unmodifiableList(converters),
                Collections.unmodifiableList(adapterFactories), executor, false);
        if (!ApiService.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Walks ApiService and all its superinterfaces breadth-first and rejects any that declares
        // type parameters. The message names the offending interface, and also ApiService when the
        // offender is an inherited one.
        ArrayDeque deque = new ArrayDeque<>(1);
        deque.add(ApiService.class);
        while (!deque.isEmpty()) {
            Class candidate = (Class) deque.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                builder.append(candidate.getName());
                if (candidate != ApiService.class) {
                    builder.append(" which is an interface of ");
                    builder.append(ApiService.class.getName());
                }
                throw new IllegalArgumentException(builder.toString());
            }
            Collections.addAll(deque, candidate.getInterfaces());
        }
        // When retrofit.f is set, the non-static declared methods are handed to retrofit.b up
        // front; default methods are skipped only when currentPlatform.a is set.
        if (retrofit.f) {
            i.b0 currentPlatform = i.b0.b;
            for (Method method : ApiService.class.getDeclaredMethods()) {
                if ((currentPlatform.a && method.isDefault() ? 1 : 0) == 0 && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.b(method);
                }
            }
        }
        // Every call on the returned ApiService goes through the i.f0 handler built from the
        // configured object.
        return (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class},
                new i.f0(retrofit, ApiService.class));
    }

    /**
     * In this class the constructor may restore LoggedIn and markFailed moves LoggingIn to Failed;
     * no other transition is made here.
     */
    public enum LoginState {
        None,
        LoggingIn,
        LoggedIn,
        Failed
    }

    /**
     * Synchronized so that concurrent first calls create only one session; the context matters
     * only on the first call and is ignored afterwards.
     */
    public static synchronized ApiSession getInstance(Context context) {
        if (instance == null) {
            instance = new ApiSession(context);
        }
        return instance;
    }

    public ApiSession(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        this.interceptor = new TokenAuthenticator();
        this.interceptor.listener = this.serverChangeListener;
        g.z.b_2 builder = new g.z.b_2();
        TimeUnit unit = TimeUnit.SECONDS;
        // Three 30-second durations, each passed through checkDuration before being stored on the
        // builder.
        builder.s = Util.checkDuration("timeout", 30L, unit);
        builder.t = Util.checkDuration("timeout", 30L, unit);
        builder.u = Util.checkDuration("timeout", 30L, unit);
        builder.r_2 = true;
        TokenAuthenticator interceptor = this.interceptor;
        if (interceptor == null) {
            throw new IllegalArgumentException("interceptor == null");
        }
        builder.d.add(interceptor);
        this.httpClient = new g.z(builder);
        this.serverHost = ServerAddresses.SERVER_ADDRESSES.get("eqapp1");
        this.defaultDevice = "eqapp1";
        // createApiService reads httpClient, so it has to run after the client is built above; the
        // host comes from the "eqapp1" entry.
        this.apiService = createApiService(this.serverHost);
        Timber.tag("ApiClient").i("Load-balancing default device: '%s'", this.defaultDevice);
        this.prefs = context.getSharedPreferences("com.galvetro.equarantine.client", Context.MODE_PRIVATE);
        String mobile = this.prefs.getString("mobile", "");
        String appId = this.prefs.getString("appid", "");
        // A login is restored only when both stored values are non-empty. If either is missing,
        // the session stays in None and neither the credential nor the push-token task starts.
        if (!mobile.isEmpty() && !appId.isEmpty()) {
            this.loginState = LoginState.LoggedIn;
            // The credentials pair an email-style name, built from the stored mobile number, with
            // the stored app id.
            String email = mobile + "@mobile.example";
            this.interceptor.setCredentials(email, appId);
            updateLocale();
            // Both tasks run on io threads. The push-token task's completion and errors go to
            // NoOpTask and NoOpErrorHandler, which do nothing.
            interceptor.getCredential().subscribeOn(Schedulers.io()).subscribe(EmptyAction.INSTANCE, EmptyErrorConsumer.INSTANCE);
            new CompletableCreate(new PushTokenRegistrar(this)).subscribeOn(Schedulers.io()).subscribe(NoOpTask.instance, NoOpErrorHandler.instance);
        }
        // Formats to "0.9 (28)".
        this.appVersion = String.format("%s (%s)", "0.9", 28);
    }

    /**
     * Sends the moving status only during a login attempt, and only when pushToken and deviceId
     * are both set; otherwise it returns silently. On error, LoginErrorHandler calls markFailed.
     */
    public final void reportMoving() {
        synchronized (this.lock) {
            if (this.loginState != LoginState.LoggingIn) {
                return;
            }
            if (this.pushToken.isEmpty() || this.deviceId.isEmpty()) {
                return;
            }
        }
        this.apiService.updateProfile(this.deviceId, this.pushToken, this.language, UserInfo.STATUS_MOVING)
                .subscribeOn(Schedulers.io())
                .subscribe(new ProfileEditSuccess(this), new LoginErrorHandler(this), Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }


    /**
     * Only a session in LoggingIn changes, and any other state makes this a no-op, so repeated
     * failures notify the listener once. After that, secret and deviceId are cleared and the
     * listener, if set, hears onLoginFailed.
     */
    public final void markFailed() {
        synchronized (this.lock) {
            if (this.loginState != LoginState.LoggingIn) {
                return;
            }
            this.loginState = LoginState.Failed;
        }
        this.secret = "";
        this.deviceId = "";
        if (this.stateListener != null) {
            ((RegisterInfoActivity.LoginListener) this.stateListener).onLoginFailed();
        }
    }

    /**
     * Only the exact tag "zh-TW" is kept; any other language, for example "ja", becomes "en".
     */
    public final void updateLocale() {
        String language = app.support.LocaleManager.getLanguage(this.context);
        if (language.equals("zh-TW")) {
            this.language = "zh-TW";
        } else {
            this.language = "en";
        }
    }

    /**
     * A missing entry parses as "{}". A parse failure yields a new default UserInfo instead of an
     * exception.
     */
    public UserInfo loadUserInfo() {
        String profile = this.prefs.getString("userInfo", "{}");
        try {
            return this.userInfoAdapter.fromJson(profile);
        } catch (Exception exception) {
            return new UserInfo();
        }
    }

    public interface ApiService {
        @FormUrlEncoded
        @POST("api/recog/batch/scoring")
        Observable<UploadResult> uploadBatchScores(@Field("items") String items);

        /**
         * Retrofit leaves out fields whose value is null, so passing null for bleMajor or bleMinor
         * omits that field.
         */
        @FormUrlEncoded
        @POST("api/recog/position/scoring")
        Observable<ResultStatus> uploadPositionScore(@Field("score_type") String scoreType, @Field("score") double score,
                @Field("log") String log, @Field("os") String os, @Field("build") String build,
                @Field("sn_id") String snId, @Field("ble.major") Integer bleMajor,
                @Field("ble.minor") Integer bleMinor);

        @GET("api/user")
        Observable<UserInfoResponse> getUserInfo();

        /**
         * Posts to the same path as updateProfile, but sends only the residential status and the
         * is_ble flag.
         */
        @FormUrlEncoded
        @POST("api/user/profile/edit")
        Observable<ResultStatus> updateBleStatus(@Field("info.residential_status") String residentialStatus,
                @Field("info.is_ble") String isBle);

        @FormUrlEncoded
        @PUT("api/user_verify/batch")
        Observable<UploadResult> batchUpdateVerifyAlerts(@Field("items") String items, @Field("log") String log,
                @Field("os") String os, @Field("build") String build);

        /**
         * The app id is substituted into the path, URL-encoded.
         */
        @GET("api/user_verify/{app_id}/list")
        Observable<VerificationListResponse> getPendingVerifyAlerts(@Path("app_id") String appId);

        @FormUrlEncoded
        @POST("api/user/profile/edit")
        Observable<ResultStatus> updateProfile(@Field("app_id") String appId,
                @Field("notification_token") String notificationToken, @Field("lang") String lang,
                @Field("info.residential_status") String residentialStatus);
    }
}
