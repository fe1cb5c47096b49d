/*
 * Tells the chat view whether to show the do-not-disturb mark for a conversation, read from the
 * local conversation record held by IMHelper, with no network request.
 */
package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.ohhongmu.chat.view.iview.IChatView;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.utils.IMHelper;

public class ChatImpl implements ChatPresenter {

    private IChatView iChatView;
    /**
     * Last state sent to the view; it is kept across calls.
     */
    private boolean flag;


    public ChatImpl(IChatView iChatView) {
        this.iChatView = iChatView;
    }
    @Override
    public void isShowDisturb(String targetId) {
        MBCConversation conversationByID = IMHelper.getInstance().getMBCConversationByID(targetId);

        // An unknown conversation leaves the view untouched.
        if(conversationByID == null){
            return;
        }
        // Only the value 1 counts as on; 0 or any other value is off.
        if(conversationByID.getDoNotDisturb() == 1){
            flag = true;
        } else {
            flag = false;
        }
        iChatView.isShowDisturb(flag);
    }
}
