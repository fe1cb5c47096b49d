// Stand-in for the Weibo SDK's Oauth2AccessToken (a Weibo login token); the SDK is not served here.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    public Oauth2AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /** Reads the "access_token" value of a login answer; null when there is none. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        String token = bundle == null ? null : bundle.getString("access_token");
        return token == null || token.isEmpty() ? null : new Oauth2AccessToken(token);
    }
}
