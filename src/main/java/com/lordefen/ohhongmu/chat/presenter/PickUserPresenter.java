/*
 * Contract for fetching the members of a group to pick users from.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface PickUserPresenter {

    void getGroupMembers(String groupId);
}
