package com.lordefen.ohhongmu.chat.view.iview;

/**
 * Receives pending friend applications as a JSON string, and user deletion outcomes.
 */
public interface IContactView {
    void getUnAcceptApply(String msgsJsonStr, Object o);

    void deleteUser(String result, String msg);
}
