package com.lordefen.ohhongmu.chat.view.iview;

/**
 * Receives the pending friend application count with its result code, and user deletion outcomes.
 */
public interface IContactView {
    void getUnAcceptApply(String code, Object result);

    void deleteUser(String result, String msg);
}
