package com.lordefen.ohhongmu.chat.view.iview;

import app.user.GroupInfo;

/**
 * Receives the outcomes of the group requests (GroupsImpl): a result code ("1" is success) and the
 * message or data that came with it.
 */
public interface IGroupDetailView {
    void addGroupResult(String code, String result);

    /**
     * data is the GroupInfo on success, else a message or the IOException.
     */
    void getGroupDetail(String code, Object data);

    void getGroupMembers(String code, GroupInfo groupInfo, String result);

    void exitResult(String code, String result);

    void dismissResult(String code, String result);

    void addResult(String code, String result);

    void changeResult(String code, String result);

    void deleteMember(String code, String result);

    /**
     * An uploaded file's server id and url; url is null on failure, when the second argument is the
     * message.
     */
    void getServerId(String code, String serverIdOrMsg, String url);

    void getMemberSettingResult(String type, String code, int value);
}
