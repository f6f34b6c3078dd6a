/*
 * An OkHttp Interceptor that adds HTTP Basic authorization from a mutable email and token pair.
 * setCredentials replaces both values, intercept reads them on each request, and getCredential
 * reports through a Completable whether both are set.
 */
package app.api;

import io.reactivex.internal.operators.completable.CompletableCreate;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP client's interceptor. Once credentials are set, every request carries them as HTTP
 * Basic authorization; before that, requests go out without it.
 */
public final class TokenAuthenticator implements Interceptor {
    public interface ServerChangeListener {
    }

    public ServerChangeListener listener;
    /** Empty until setCredentials is called. */
    public volatile String email = "";
    /**
     * Both fields are volatile, so a change made on one thread is seen by requests running on
     * OkHttp's threads.
     */
    public volatile String token = "";

    public void setCredentials(String email, String token) {
        this.email = email;
        this.token = token;
    }

    /**
     * Completes when credentials are set, and errors when they are not. Nothing is checked until
     * it is subscribed.
     */
    public CompletableCreate getCredential() {
        return new CompletableCreate(emitter -> {
            if (!this.email.isEmpty() && !this.token.isEmpty()) {
                emitter.onComplete();
            } else {
                emitter.onError(new IllegalStateException("No credentials"));
            }
        });
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Each field is read once into a local, so the emptiness check and the header use the same
        // values even if setCredentials runs in between.
        String email = this.email;
        String token = this.token;
        if (email.isEmpty() || token.isEmpty()) {
            return chain.proceed(request);
        }
        // header replaces any Authorization header the request already had. Credentials.basic
        // Base64-encodes email:token behind the Basic prefix.
        return chain.proceed(request.newBuilder()
                .header("Authorization", Credentials.basic(email, token))
                .build());
    }
}
