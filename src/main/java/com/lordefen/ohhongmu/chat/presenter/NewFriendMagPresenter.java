/*
 * Contract for accepting a friend application and fetching an applicant's details by list
 * position.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface NewFriendMagPresenter {

    void inviteResult(String id,int position);

    void getUserFriend(String imAccount,int position);
}
