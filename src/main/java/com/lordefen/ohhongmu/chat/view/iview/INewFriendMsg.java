/*
 * View callbacks for user info and invite results, each carrying a list position pos.
 */
package com.lordefen.ohhongmu.chat.view.iview;

import app.user.UserInfo;

public interface INewFriendMsg {

    void userInfoResult(String resultCode, UserInfo data, int pos);

    void inviteResult(String result, String msg, String tid, int pos);

}
