/*
 * Single callback that hands a QR-code request's key and payload to the view.
 */
package com.lordefen.minemodule.myinfo.activity;

public interface QrCodeView {

    void getQrCode(String key, Object obj);
}
