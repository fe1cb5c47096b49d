/*
 * Contract for pinning or unpinning a conversation by topType and deleting one.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface ConversationPresenter {


    void updateTopConversation(String conversationId, int topType);

    void delConversation(String conversationId);
}
