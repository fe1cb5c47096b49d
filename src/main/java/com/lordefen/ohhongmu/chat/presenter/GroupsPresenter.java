package com.lordefen.ohhongmu.chat.presenter;

import java.io.File;

/**
 * Contract for group creation, membership changes, detail lookups and member settings. The
 * allowJoin, allowInvite and allowFriends flags and memberList are passed as strings.
 */
public interface GroupsPresenter {

    void createNewGroup(String groupName, String description, String groupAvatar, String allowJoin, String allowInvite, String allowFriends, String memberList);

    void changeGroupsInfo(String groupId, String type, String value);

    void upLoadAvatarWithServiceID(File file);

    void getGroupDetailByQrCode(String qrCode);

    void getGroupDetail(String groupId);

    void getGroupMembers(String groupId);

    void addGroup(String groupId, String message);

    void addOthersGroup(String groupId, String[] memberIds);

    void deleteMemberFormGroup(String groupId, String[] memberIds);

    void exitGroup(String groupId);

    void dismissGroup(String groupId);

    void isShowNotice(String groupId);

    void editNickName(String groupId, String nickName);

    void recommendGroups(int recommend, String page);

    void editMemberSetting(String groupId, String type, int value);
}
