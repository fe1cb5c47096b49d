/*
 * Contract for the GroupMemberTable of UserInfo rows for group members: load all, insert and
 * update of one or many, lookup and delete by member ID, and dropping the table.
 */
package com.hyphenate.easeui.model;

import app.user.UserInfo;

import java.util.List;

public interface GroupMemberDao {
    String TABLE_NAME = "GroupMemberTable";
    String COLUMN_MEMBER_ID = "userID";
    String COLUMN_MEMBER_NICK_NAME = "groupCard";
    String COLUMN_GROUP_HOLDER = "groupHolder";
    String COLUMN_MEMBER_AVATAR = "userAvatar";

    List<UserInfo> getAllGroupMembers();

    void insertGroupMember(UserInfo member);

    void updateGroupMember(List<UserInfo> members);

    void updateGroupMember(UserInfo member);

    void insertGroupMembers(List<UserInfo> members);

    UserInfo getGroupMemberByID(String memberID);

    void deleteGroupMember(String memberID);

    void dropTable();
}
