package com.lordefen.ohhongmu.chat.presenter;

public interface ConversationPresenter {


    void updateTopConversation(String type, int topType);

    /**
     * The parameter is the conversation id; ConversationImpl passes it to deleteConversation.
     */
    void delConversation(String type);
}
