/*
 * Presenter contract with one request, which loads the group list into a view.
 */
package com.lordefen.ohhongmu.chat.view.presenter;

public interface IGroupPresenter {

    void getGroupList();
}
