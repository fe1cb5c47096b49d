/*
 * Lazily created singleton whose methods each build a fresh UserFriendListDaoIMPL from the
 * application context and forward one friend-list operation to it. The operations are bulk or
 * single insert, delete by account, and reading the stored list.
 */
package com.hyphenate.easeui.utils;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.modelimpl.UserFriendListDaoIMPL;

import app.user.UserInfo;

import java.util.List;

/**
 * 联系人 操作类
 */

public class ContactEventHelper {
    private static ContactEventHelper instance = null;
    
    private ContactEventHelper() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static ContactEventHelper getInstance() {
        if (instance == null) {
            synchronized (ContactEventHelper.class) {
                instance = new ContactEventHelper();
            }
        }
        return instance;
    }

    public void addUsers(List<UserInfo> users) {
        new UserFriendListDaoIMPL(MBCApplication.getContext()).insertUserFriends(users);
    }

    public void addUser(UserInfo user) {
        new UserFriendListDaoIMPL(MBCApplication.getContext()).insertUserFriend(user);
    }

    /**
     * The row to delete is identified by its account string rather than by a UserInfo.
     */
    public void deleteUser(String account) {
        new UserFriendListDaoIMPL(MBCApplication.getContext()).deleteUserFriend(account);
    }

    public void updateUser(UserInfo user) {
        new UserFriendListDaoIMPL(MBCApplication.getContext());
    }

    /**
     * 本地联系人
     */
    public List<UserInfo> getContactList() {
        return new UserFriendListDaoIMPL(MBCApplication.getContext()).getUserFriends();
    }


}
