package com.lordefen.ohhongmu.ease.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.message.MBCMessage;
import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.ease.adapter.EaseMessageAdapter;
import com.lordefen.ohhongmu.ease.adapter.OnNewMessageListener;
import com.lordefen.ohhongmu.ease.presenter.ChatPresenter;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseCustomChatRowProvider;

/**
 * The message list of a chat: a RecyclerView of EaseMessageAdapter rows under a pull-to-refresh
 * that loads older messages.
 */
public class EaseChatMessageList extends RelativeLayout {
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    private EaseMessageAdapter messageAdapter;
    private MessageListItemClickListener itemClickListener;
    private boolean showUserNick;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        listView = (RecyclerView) findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
    }

    /**
     * Shows the conversation's latest messages, scrolled to the newest, and follows new ones.
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider, ChatPresenter presenter) {
        messageAdapter = new EaseMessageAdapter(getContext(), toChatUsername, chatType, presenter);
        messageAdapter.setShowUserNick(showUserNick);
        messageAdapter.setItemClickListener(itemClickListener);
        messageAdapter.setOnNewMessageListener(new OnNewMessageListener() {
            @Override
            public void onNewMessage() {
                refreshSelectLast();
            }
        });
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public RecyclerView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        if (messageAdapter != null) {
            messageAdapter.setShowUserNick(showUserNick);
        }
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
        if (messageAdapter != null) {
            messageAdapter.setItemClickListener(listener);
        }
    }

    /**
     * Scrolls to the newest message.
     */
    public void refreshSelectLast() {
        int count = getMessageCount();
        if (count > 0) {
            listView.scrollToPosition(count - 1);
        }
    }

    public int getMessageCount() {
        return messageAdapter == null ? 0 : messageAdapter.getCount();
    }

    /**
     * After loadCount older messages were put at the head of the list: shows them above the rows
     * already on screen and ends the refresh.
     */
    public void updateView(int loadCount) {
        if (loadCount > 0) {
            messageAdapter.notifyItemRangeInserted(0, loadCount);
            layoutManager.scrollToPositionWithOffset(loadCount - 1, 0);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The row at position changed (its send status).
     */
    public void notifyItemChange(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    public interface MessageListItemClickListener {
        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);

        /**
         * @return true when handled, so the row's own action does not run
         */
        boolean onBubbleClick(MBCMessage message);

        void onResendClick(MBCMessage message);

        void onBubbleLongClick(MBCMessage message);
    }
}
