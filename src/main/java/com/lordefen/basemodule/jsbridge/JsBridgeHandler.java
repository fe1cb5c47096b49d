/*
 * Contract for handling one bridge message's data and replying through CallBackFunction.
 */
package com.lordefen.basemodule.jsbridge;

public interface JsBridgeHandler {

    void handler(String data, CallBackFunction callBackFunction);
}
