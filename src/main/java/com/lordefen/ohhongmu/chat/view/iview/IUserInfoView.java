/*
 * View callbacks for a user info lookup result and a favorite action's code and message.
 */
package com.lordefen.ohhongmu.chat.view.iview;

public interface IUserInfoView {

    void getUserInfo(String resultCode, Object data);

    void favoriteResult(String code, String msg);
}
