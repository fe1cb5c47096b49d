// Stand-in for the Weibo SDK's AccessTokenKeeper: keeps the Weibo token in the app's SharedPreferences; the SDK is not served here.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String PREFS = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken()).apply();
    }

    /** Null when no token was written. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) return null;
        String token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("access_token", null);
        return token == null ? null : new Oauth2AccessToken(token);
    }
}
