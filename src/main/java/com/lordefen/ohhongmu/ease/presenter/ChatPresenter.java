/*
 * Supplies a chat screen's initial message list and loads further messages on request.
 */
package com.lordefen.ohhongmu.ease.presenter;

import com.hyphenate.easeui.message.MBCMessage;

import java.util.List;

public interface ChatPresenter {
    List<MBCMessage> getInitMessage();

    void loadMoreMessage();
}
