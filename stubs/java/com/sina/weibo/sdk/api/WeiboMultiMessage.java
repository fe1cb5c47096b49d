// Stand-in for the Weibo SDK's WeiboMultiMessage (text and image of one share); the SDK is not served here.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
