/*
 * Pins and deletes conversations by handing the id straight to IMHelper, with no server request
 * and no view callback.
 */
package com.lordefen.ohhongmu.chat.presenter;

import android.util.Log;

import com.lordefen.ohhongmu.chat.view.iview.IConversationView;
import com.hyphenate.easeui.utils.IMHelper;

public class ConversationImpl implements ConversationPresenter {

    /**
     * The view is accepted but not kept, so nothing is reported back.
     */
    public ConversationImpl(IConversationView iConversationView) {
    }

    @Override
    public void updateTopConversation(String conversationId, int topType) {
        IMHelper.getInstance().setConversationStick(conversationId, topType);
    }

    @Override
    public void delConversation( String conversationId) {
        Log.d("mbc_default", "删除会话没有type");
        IMHelper.getInstance().deleteConversation(conversationId);
    }


}
