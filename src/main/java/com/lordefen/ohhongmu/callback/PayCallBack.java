package com.lordefen.ohhongmu.callback;

/**
 *
 * 支付回调
 */
public interface PayCallBack {
    /**
     * Called with the payment's result: "1" paid, "2" failed or cancelled.
     */
    void payBack(String result);
}
