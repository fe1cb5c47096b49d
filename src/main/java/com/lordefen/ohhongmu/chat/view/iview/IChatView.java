package com.lordefen.ohhongmu.chat.view.iview;

/**
 * Receives whether group message notifications are enabled, to show disturb state.
 */
public interface IChatView {
    void isShowDisturb(boolean inGroupMsgNotifyEnabled);
}
