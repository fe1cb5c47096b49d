/*
 * Contract for saving a friend's remark and labels on the server.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface UserRemarkPresenter {

    void saveUserRemark(String user_id, String userRemark);

    void saveUserLabel(String userId, String label);
}
