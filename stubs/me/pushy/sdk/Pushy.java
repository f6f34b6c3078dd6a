package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for the Pushy SDK: the device token is made once per install and kept in the app's
 * own preferences; later calls return the same token.
 */
public final class Pushy {
    public static synchronized String register(Context context) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("pushy", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[16];
            // No server is contacted; the real SDK gets its token by registering with Pushy's
            // service.
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            if (!prefs.edit().putString("token", token).commit()) {
                throw new IOException("Could not save the device token");
            }
        }
        return token;
    }
}
