// Stand-in for the Weibo SDK's AuthInfo (app key, redirect URL and scope for Weibo login); the SDK is not served here and nothing reads them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
