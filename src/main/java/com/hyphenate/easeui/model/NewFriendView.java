/*
 * Callback through which InviteMessageDao hands over the fetched ApplyMessage list.
 */
package com.hyphenate.easeui.model;

import app.user.ApplyMessage;

import java.util.List;

public interface NewFriendView {
    void getMessagesList(List<ApplyMessage> list);
}
