/*
 * Contract for the UserFriendListTable of UserInfo rows for friends: load, single and batch
 * insert, update, lookup and delete by ID, keyword search, dropping the table, and single-column
 * and remark updates.
 */
package com.hyphenate.easeui.model;

import app.user.UserInfo;

import java.util.List;

public interface UserFriendListDao {
    String TABLE_NAME = "UserFriendListTable";

    String COLUMN_ACCOUNT = "userID";
    String COLUMN_NAME = "name";
    String COLUMN_AVATAR = "avatar";
    String COLUMN_STAR = "star";
    String COLUMN_REMARK = "remark";
    String COLUMN_SIGNATURE = "signature";
    String COLUMN_GENDER = "gender";
    String COLUMN_SELF_REMARK = "selfRemark";
    /**
     * The constant is named COLUMN_YM_ACCOUNT; the stored column is artLeagueAccount.
     */
    String COLUMN_YM_ACCOUNT = "artLeagueAccount";
    String COLUMN_ALLOW_LIVE = "allowLive";
    String COLUMN_QR_CODE = "qrCode";

    List<UserInfo> getUserFriends();

    void insertUserFriend(UserInfo userInfo);

    void updateUserFriend(UserInfo userInfo);

    void insertUserFriends(List<UserInfo> list);

    UserInfo getUserFriendByID(String friendID);

    void deleteUserFriend(String friendID);

    List<UserInfo> searchFriends(String keyword);

    void dropTable();

    /**
     * column should be one of the COLUMN_ constants above; value is always a String.
     */
    void updateUserInfo(String account, String column, String value);

    void updateUserRemark(String account, String remark);
}
