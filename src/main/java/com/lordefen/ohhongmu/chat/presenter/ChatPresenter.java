/*
 * Contract for asking whether a chat's do-not-disturb mark should show.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface ChatPresenter {


    void isShowDisturb(String targetId);
}
