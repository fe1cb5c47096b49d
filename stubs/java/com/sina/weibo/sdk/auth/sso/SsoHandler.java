// Stand-in for the Weibo SDK's SsoHandler (Weibo login through the Weibo app); the SDK is not served here and the code only declares a field of this type.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
