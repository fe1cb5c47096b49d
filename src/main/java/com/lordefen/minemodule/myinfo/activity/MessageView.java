/*
 * Callbacks through which a view receives getSysList, unread-message-count and update results,
 * each tagged with a key.
 */
package com.lordefen.minemodule.myinfo.activity;

public interface MessageView {

    void getSysList(String key, String msg);

    void getUnreadMessageCount(String key, String msg);

    void updateResult(String key, Object obj);
}
