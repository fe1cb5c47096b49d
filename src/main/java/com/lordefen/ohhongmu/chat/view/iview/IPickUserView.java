package com.lordefen.ohhongmu.chat.view.iview;

import app.user.UserInfo;

import java.util.List;

/**
 * Receives a group's members together with a result code.
 */
public interface IPickUserView {
    void getGroupMembers(String result, String msg, List<UserInfo> userInfoList);
}
