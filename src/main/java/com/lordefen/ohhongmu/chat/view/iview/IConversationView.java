/*
 * View callbacks for conversation deletion and for pinning or unpinning by id.
 */
package com.lordefen.ohhongmu.chat.view.iview;

public interface IConversationView {
    void delConversation(boolean result);

    void saveTopConversation(long cid);

    void delTopConversation(int groupId);
}
