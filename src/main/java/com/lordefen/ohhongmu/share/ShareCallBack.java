/*
 * Gets the QQ share outcome from ShareUtils: "1" done, "0" failed or cancelled.
 */
package com.lordefen.ohhongmu.share;

public interface ShareCallBack {
    void getCode(String code);
}
