package com.lordefen.basemodule.jsbridge;

// Receives the response data passed back through the bridge
public interface CallBackFunction {
    void onCallBack(String data);
}
