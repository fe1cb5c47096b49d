// Stand-in for the Weibo SDK's WeiboException (an error given to WeiboAuthListener); the SDK is not served here.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
