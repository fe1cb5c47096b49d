/*
 * View callbacks for a chat's top and disturb states, record clearing, and saving or deleting
 * those states by cid.
 */
package com.lordefen.ohhongmu.chat.view.iview;

public interface ISingleDetailView {
    void showIsTopChat(boolean isTop);

    void showIsDisturb(boolean isDisturb);

    void clearRecord(boolean result);


    void saveTopConversation(long cid);

    void delTopConversation(long cid);

    void saveDisturb(long cid);

    void delDisturb(long cid);

}
