/*
 * Gives the pick-user view a group's members read from the local group store through
 * GroupEventHelper, with no network request.
 */
package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.ohhongmu.chat.view.iview.IPickUserView;
import com.hyphenate.easeui.utils.GroupEventHelper;

import app.user.UserInfo;

import java.util.List;

public class PickUserPresenterImpl implements PickUserPresenter {

    IPickUserView userView;

    public PickUserPresenterImpl(IPickUserView userView) {
        this.userView = userView;
    }

    @Override
    public void getGroupMembers(String groupId) {
        List<UserInfo> userInfoList = GroupEventHelper.getInstance().getGroupMemberByGroupID(groupId);
        // Code "1" and a null second argument are sent whatever the list holds, including when it
        // is empty.
        userView.getGroupMembers("1",null,userInfoList);
    }
}
