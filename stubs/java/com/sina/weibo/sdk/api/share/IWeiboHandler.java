// Stand-in for the Weibo SDK's IWeiboHandler (receiver of the Weibo app's answers); the SDK is not served here.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
