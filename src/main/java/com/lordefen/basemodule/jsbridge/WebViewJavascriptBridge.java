/*
 * Sends data across the bridge, with or without a callback for the reply.
 */
package com.lordefen.basemodule.jsbridge;

public interface WebViewJavascriptBridge {

	void send(String data, CallBackFunction responseCallback);
	void send(String data);

}
