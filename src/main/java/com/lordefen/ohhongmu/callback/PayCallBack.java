package com.lordefen.ohhongmu.callback;

/**
 *
 * 支付回调
 */
public interface PayCallBack {
    /**
     * Called with the id of the order the payment result belongs to.
     */
    void payBack(String order_id);
}
