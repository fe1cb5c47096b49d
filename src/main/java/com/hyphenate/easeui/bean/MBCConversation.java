/*
 * A mutable row model for the conversation list. Do-not-disturb, someone-at-me, invalid, stick,
 * send-failure and group status are kept as ints, not booleans. Identity rests on conversationId
 * alone: equals and hashCode ignore every other field. So a list or set can find an existing row
 * by its id and have its contents replaced, while its name, counts or times differ.
 */
package com.hyphenate.easeui.bean;

/**
 * A row of the conversation list; two are equal when they name the same conversation.
 */
public class MBCConversation {
    private String conversationId;
    private String conversationName;
    /**
     * The only String field with a starting value. getAvatarUrlString returns "" rather than null
     * before any setter runs.
     */
    private String avatarUrlString = "";
    private String lastMessage;
    private String conversationDraft;
    private long lastMessageTime;
    private int unreadMessageNumber;
    private int doNotDisturb;
    private int someoneAtMe;
    private int invalidConvr;
    private int stickConversation;
    private int sendMessageFailure;
    private int isGroup;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getAvatarUrlString() {
        return avatarUrlString;
    }

    public void setAvatarUrlString(String avatarUrlString) {
        this.avatarUrlString = avatarUrlString;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getConversationDraft() {
        return conversationDraft;
    }

    public void setConversationDraft(String conversationDraft) {
        this.conversationDraft = conversationDraft;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public int getUnreadMessageNumber() {
        return unreadMessageNumber;
    }

    public void setUnreadMessageNumber(int unreadMessageNumber) {
        this.unreadMessageNumber = unreadMessageNumber;
    }

    public int getDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(int doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public int getSomeoneAtMe() {
        return someoneAtMe;
    }

    public void setSomeoneAtMe(int someoneAtMe) {
        this.someoneAtMe = someoneAtMe;
    }

    public int getInvalidConvr() {
        return invalidConvr;
    }

    public void setInvalidConvr(int invalidConvr) {
        this.invalidConvr = invalidConvr;
    }

    public int getStickConversation() {
        return stickConversation;
    }

    public void setStickConversation(int stickConversation) {
        this.stickConversation = stickConversation;
    }

    public int getSendMessageFailure() {
        return sendMessageFailure;
    }

    public void setSendMessageFailure(int sendMessageFailure) {
        this.sendMessageFailure = sendMessageFailure;
    }

    public int getIsGroup() {
        return isGroup;
    }

    /**
     * The setter is named setGroup while the getter is getIsGroup. Tools that pair accessors by
     * name see them as the properties "group" and "isGroup".
     */
    public void setGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MBCConversation && conversationId != null
                && conversationId.equals(((MBCConversation) o).conversationId);
    }

    @Override
    public int hashCode() {
        return conversationId == null ? 0 : conversationId.hashCode();
    }
}
