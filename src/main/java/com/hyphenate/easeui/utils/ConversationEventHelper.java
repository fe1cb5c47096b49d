/*
 * Lazily created singleton that forwards local conversation updates and deletions to a new
 * ConversationDaoIMPL, built from the application context on every call.
 */
package com.hyphenate.easeui.utils;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.modelimpl.ConversationDaoIMPL;

/**
 * 会话 操作类
 */

public class ConversationEventHelper {


    private static ConversationEventHelper instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards; the class
     * declares no constructor, so the default public one is also available.
     */
    public static ConversationEventHelper getInstance() {
        if (instance == null) {
            synchronized (ConversationEventHelper.class) {
                instance = new ConversationEventHelper();
            }
        }
        return instance;
    }


    /**
     * 更新本地会话
     */
    public void updateConversation(String conversationId, String key, String value) {
        // Changes the single field named by key on the conversation with this id.
        new ConversationDaoIMPL(MBCApplication.getContext()).updateConversationInfo(conversationId, key, value);
    }

    /**
     * 更新本地会话
     *
     * @param conversation
     */
    public void updateConversation(MBCConversation conversation) {
        new ConversationDaoIMPL(MBCApplication.getContext()).updateConversation(conversation);
    }

    /**
     * 删除本地回话
     */
    public void deleteConversation(String account) {
        new ConversationDaoIMPL(MBCApplication.getContext()).deleteConversation(account);
    }


}
