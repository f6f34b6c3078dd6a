/*
 * Wraps each test: before() clears the static session and locale caches, initialises Realm on the
 * Robolectric application, starts a BackendServer and points the app at it through the
 * equarantine.backend system property; after() undoes all three. logIn writes the login
 * preferences the app reads and drops the cached session.
 */
package com.galvetro.equarantine;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.ApiSession;
import app.config.model.UserInfo;
import app.support.LocaleManager;

import backend.BackendServer;

import com.squareup.moshi.Moshi;

import io.realm.Realm;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared test setup: app statics and the Realm store reset, the backend stand-in on a free port
 * (the app pointed at it) and stopped after. Use as {@code @Rule public final AppRule rule = new AppRule();}
 */
public class AppRule extends ExternalResource {
    /**
     * Public so tests can read the requests it recorded and change its users.
     */
    public BackendServer server;

    @Override
    protected void before() throws Exception {
        resetStatics();
        Realm.init(RuntimeEnvironment.getApplication(), "");
        server = new BackendServer();
        // Port 0 lets the server take any free port, so the URL is read only after start.
        server.start(0);
        System.setProperty("equarantine.backend", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("equarantine.backend");
        // Cleared again after the test so the next test starts without this one's session or
        // locale.
        resetStatics();
    }

    public static void resetStatics() {
        ApiSession.instance = null;
        LocaleManager.language = null;
        LocaleManager.preferences = null;
        LocaleManager.resources = null;
    }

    /** Saves seed user 2's login (and the user info, if given) as the app does; the session is made anew. */
    public static void logIn(UserInfo info) {
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.galvetro.equarantine.client", Context.MODE_PRIVATE).edit()
                .putString("mobile", "98765432").putString("appid", "restored-device-0001");
        // The user info is stored as Moshi JSON under userInfo only when given.
        if (info != null) prefs.putString("userInfo", new Moshi.Builder().build().adapter(UserInfo.class).toJson(info));
        // commit writes synchronously, so the values are saved before anything reads them.
        prefs.commit();
        ApiSession.instance = null;
    }
}
