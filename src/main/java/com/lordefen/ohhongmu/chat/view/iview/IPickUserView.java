package com.lordefen.ohhongmu.chat.view.iview;

import app.user.UserInfo;

import java.util.List;

/**
 * Receives a group's members together with the id of that group.
 */
public interface IPickUserView {
    void getGroupMembers(String groupId, String result, List<UserInfo> userInfoList);
}
