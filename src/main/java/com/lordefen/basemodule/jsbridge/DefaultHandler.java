/*
 * Fallback JsBridgeHandler that logs the incoming data and, when a callback is given, answers with
 * a fixed response string.
 */
package com.lordefen.basemodule.jsbridge;

import app.util.LogUtils;

public class DefaultHandler implements JsBridgeHandler {
	String handlerName = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction responseCallback) {
        LogUtils.web("DefaultHandler",data);
        if (responseCallback != null) {
            responseCallback.onCallBack("DefaultHandler response data");
        }
    }
}
