/*
 * Contract for editing a group field, showing the group notice and sending a text notice into a
 * group.
 */
package com.lordefen.ohhongmu.chat.presenter;

import java.util.ArrayList;

public interface GroupTextPresenter {

    void changeGroupInfo(String groupID, String key, String value);

    void showNotice(String groupId);

    void sendTextNoticeMessage(ArrayList<String> memberList, String messageText, String groupId);
}
