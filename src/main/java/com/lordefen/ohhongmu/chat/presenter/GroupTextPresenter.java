package com.lordefen.ohhongmu.chat.presenter;

import java.util.ArrayList;

public interface GroupTextPresenter {

    void changeGroupInfo(String groupID, String key, String value);

    void showNotice(String groupId);

    /**
     * Parameter names differ from GroupTextPImpl, where the second is messageText and the third
     * content.
     */
    void sendTextNoticeMessage(ArrayList<String> memberList, String content, String message);
}
