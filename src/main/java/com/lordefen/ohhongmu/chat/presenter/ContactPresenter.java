/*
 * Contract for deleting a friend and counting pending friend applications.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface ContactPresenter {
    void deleteUser(String userId);

    void getUnAcceptApplyCount();
}
