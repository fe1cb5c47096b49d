/*
 * Callback hook through which the web version's image retrieval receives a bridge
 * CallBackFunction.
 */
package com.lordefen.ohhongmu.presenter;

import com.lordefen.basemodule.jsbridge.CallBackFunction;

public interface DateBridgeInterFace {

	/**
	 * web版获取图片回调处理
	 */
	void getCallBack(CallBackFunction function);
}
