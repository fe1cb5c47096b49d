package com.lordefen.ohhongmu.chat.view.iview;

/**
 * Receives whether the conversation is set to do-not-disturb, to show disturb state.
 */
public interface IChatView {
    void isShowDisturb(boolean doNotDisturb);
}
