/*
 * Contract for asking for share content of a given type and item id.
 */
package com.lordefen.ohhongmu.share.presenter;

public interface SharePresenter {
    public void getShareContent(String shareType, String gid);
}
