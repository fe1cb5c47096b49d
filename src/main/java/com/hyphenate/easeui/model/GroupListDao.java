/*
 * Contract for the GroupListTable of GroupInfo rows: load all, single and batch insert and update,
 * lookup, single-column update, delete, dropping the whole table, and keyword search.
 */
package com.hyphenate.easeui.model;

import app.user.GroupInfo;

import java.util.List;

public interface GroupListDao {
    String TABLE_NAME = "GroupListTable";
    /**
     * The constant is named COLUMN_GROUP_ACCOUNT, but the column is groupID; the methods call this
     * value groupAccount.
     */
    String COLUMN_GROUP_ACCOUNT = "groupID";
    String COLUMN_GROUP_NAME = "groupName";
    String COLUMN_GROUP_AVATAR = "groupAvatar";

    String COLUMN_GROUP_BULLETIN = "groupBulletin";
    String COLUMN_GROUP_INTRO = "groupIntro";
    String COLUMN_GROUP_QRCODE = "groupQRCode";
    String COLUMN_ALLOW_JOIN = "allowJoin";
    String COLUMN_SHOW_GROUP_NICK = "showGroupNick";
    /**
     * The constant is spelled BOLCK; the column it names is blockGroupMsg.
     */
    String COLUMN_BOLCK_GROUP_MESSAGE = "blockGroupMsg";
    String COLUMN_ALLOW_INVITE = "allowInvite";
    String COLUMN_ALLOW_FRIENDS = "allowFriends";

    List<GroupInfo> getAllGroups();

    void updateGroup(GroupInfo group);

    void updateGroups(List<GroupInfo> groups);

    void insertGroup(GroupInfo group);

    void insertGroups(List<GroupInfo> groups);

    GroupInfo getGroupInfo(String groupAccount);

    void updateGroupInfo(String groupAccount, String key, String value);

    void deleteGroup(String groupAccount);

    void dropTable();

    List<GroupInfo> searchGroup(String keyword);
}
