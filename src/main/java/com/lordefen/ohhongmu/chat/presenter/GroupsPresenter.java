package com.lordefen.ohhongmu.chat.presenter;

import java.io.File;

/**
 * Contract for group creation, membership changes, detail lookups and member settings. The
 * isCreate, isLook and isInvite flags and memberList are passed as strings.
 */
public interface GroupsPresenter {

    void createNewGroup(String groupName, String description, String groupAvatar, String isCreate, String isLook, String isInvite, String memberList);

    void changeGroupsInfo(String groupId, String type, String responseResult);

    void upLoadAvatarWithServiceID(File file);

    void getGroupDetailByQrCode(String qrCode);

    void getGroupDetail(String groupId);

    void getGroupMembers(String groupId);

    void addGroup(String groupId, String inviteCode);

    void addOthersGroup(String groupId, String[] memberIds);

    void deleteMemberFormGroup(String groupId, String[] memberIds);

    void exitGroup(String groupId);

    void dismissGroup(String groupId);

    void isShowNotice(String groupId);

    void editNickName(String nickName, String type);

    void recommendGroups(int page, String sort);

    void editMemberSetting(String key, String value, int type);
}
