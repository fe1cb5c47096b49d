package com.lordefen.ohhongmu.ease.ui;

/**
 * The chat screen as its presenter sees it: told when the send status of the message at a list
 * position changes.
 */
public interface ChatView {
    void updateMessageState(int position);
}
