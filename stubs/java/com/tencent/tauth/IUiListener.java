// Stand-in for the QQ open SDK's IUiListener (the share result callback); the SDK is not served here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
