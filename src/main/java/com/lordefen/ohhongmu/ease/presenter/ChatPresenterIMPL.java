/*
 * Loads one conversation's messages through MessageDaoIMPL and keeps their status current.
 * getInitMessage fetches the first batch and keeps that list, and loadMoreMessage has the DAO add
 * pages of 20 into the same list. A subscription to IMHelper's message-state stream finds the
 * message with a matching id, sets its status, and passes its index to ChatView. destroy sets
 * IMHelper's current position to -1 and ends the subscription.
 */
package com.lordefen.ohhongmu.ease.presenter;

import android.content.Context;

import com.lordefen.ohhongmu.ease.ui.ChatView;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.modelimpl.MessageDaoIMPL;
import com.hyphenate.easeui.utils.IMHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ChatPresenterIMPL implements ChatPresenter {
    private final Disposable disposable;
    private MessageDaoIMPL messageDaoIMPL;
    private List<MBCMessage> messages;
    /**
     * Number of messages requested per loadMoreMessage call.
     */
    private final int pageCount = 20;



    public ChatPresenterIMPL( String conversationId, Context context,ChatView chatView) {
        messageDaoIMPL = new MessageDaoIMPL(conversationId, context);
        disposable = IMHelper.getInstance().subscribeMessageState(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Updates arrive as "id:status"; for example, "abc:2" sets the status of message
                // "abc" to 2. A value without a colon or with a non-numeric status throws out of
                // accept.
                String[] split = s.split(":");
                LogIM.INSTANCE.i("收到更新通知 ：",s);
                String msgId=split[0];
                // messages is assigned only by getInitMessage, so that call must come before any
                // status update arrives. Only the first message with the id is updated.
                for (int i=0;i<messages.size();i++){
                    if (messages.get(i).getMsgID().equals(msgId)){
                        messages.get(i).setMsgStatus(Integer.parseInt(split[1]));
                        chatView.updateMessageState(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public List<MBCMessage> getInitMessage() {
        messages = messageDaoIMPL.getInitialMessage();

        return messages;
    }

    @Override
    public void loadMoreMessage() {
        // The DAO receives the current list, so whatever it adds appears in the list shared with
        // the adapter.
        messageDaoIMPL.loadMoreMessage(pageCount, messages);
    }

    public void destroy() {
        IMHelper.getInstance().setCurrentPosition(-1);
        disposable.dispose();
    }
}
