/*
 * Single view callback receiving recommended groups as a result code, a message and untyped data.
 */
package com.lordefen.ohhongmu.chat.view.iview;

public interface IGroupsView {
    void recommendGroups(String resultCode, String msg, Object data);
}
