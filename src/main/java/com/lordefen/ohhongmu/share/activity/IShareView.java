/*
 * Declares a single callback that takes a content string and an untyped data object.
 */
package com.lordefen.ohhongmu.share.activity;

public interface IShareView {
    void getShareContent(String content, Object data);
}
