/*
 * Contract for the ConversationListTable, with its column names given as constants, and operations
 * to load all conversations, add, delete, and update a whole conversation, its name or one field.
 * Add and delete report the outcome as a boolean, while the update methods return nothing.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.bean.MBCConversation;

import java.util.List;

public interface ConversationDao {
    String TABLE_NAME = "ConversationListTable";
    String COLUMN_CONVERSATION_ID = "conversationID";
    String COLUMN_CONVERSATION_NAME = "conversationName";

    String COLUMN_AVATAR_URL = "avatarUrlString";
    String COLUMN_DO_NOT_DISTURB = "doNotDisturb";
    String COLUMN_STICK_CONVERSATION = "stickConversation";
    String COLUMN_LAST_MESSAGE_TIME = "lastMessageTime";
    String COLUMN_LAST_MESSAGE = "lastMessage";
    String COLUMN_UNREAD_MESSAGE_NUMBER = "unreadMessageNumber";
    String COLUMN_IS_GROUP = "isGroup";
    String COLUMN_CONVERSATION_DRAFT = "conversationDraft";
    String COLUMN_INVALID_CONVERSATION = "invalidConvr";
    String COLUMN_SOME_ONE_AT_ME = "someoneAtMe";
    String COLUMN_SEND_MESSAGE_FAILURE = "sendMessageFailure";

    List<MBCConversation> getAllConversations();

    boolean addConversation(MBCConversation conversation);

    boolean deleteConversation(String cID);

    void updateConversation(MBCConversation conversation);

    void updateConversationName(String cID, String cName);

    /**
     * The key names a column, so passing one of the COLUMN_ constants keeps it matching the table;
     * the value is always a String.
     */
    void updateConversationInfo(String cID, String key, String value);

}
