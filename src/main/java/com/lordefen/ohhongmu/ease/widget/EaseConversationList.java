package com.lordefen.ohhongmu.ease.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.easeui.bean.MBCConversation;
import com.lordefen.ohhongmu.ease.adapter.EaseConversationAdapter;
import com.tencent.imsdk.TIMConversation;

import java.util.List;

/**
 * The conversation list: one row per conversation, drawn by EaseConversationAdapter.
 */
public class EaseConversationList extends ListView {
    private EaseConversationAdapter adapter;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given list; the list is kept, so refresh() shows later changes to it.
     */
    public void init(List<MBCConversation> conversationList) {
        adapter = new EaseConversationAdapter(getContext(), 0, conversationList);
        setAdapter(adapter);
    }

    public MBCConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setConversationListHelper(EaseConversationListHelper helper) {
        adapter.setCvsListHelper(helper);
    }

    public interface EaseConversationListHelper {
        /**
         * The second line of a row; null keeps the conversation's own last message.
         */
        String onSetItemSecondaryText(TIMConversation lastMessage);
    }
}
