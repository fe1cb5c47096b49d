// Stand-in for the Weibo SDK's TextObject (text of a share message); the SDK is not served here.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
