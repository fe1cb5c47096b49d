/*
 * Backs a chat RecyclerView with one conversation's messages, using the list object returned by
 * the presenter's getInitMessage, so the presenter's paging and status updates change the same
 * list the adapter shows. The constructor also subscribes to IMHelper's incoming-message stream
 * and appends each message that belongs to this conversation, then notifies the insert and the
 * OnNewMessageListener. For display, getItemViewType returns the message's type code,
 * onCreateViewHolder maps that code to a row class and layout, and onBindViewHolder hands the row
 * the list and position. The subscription runs from construction until the adapter is detached
 * from its RecyclerView.
 */
package com.lordefen.ohhongmu.ease.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lordefen.ohhongmu.ease.presenter.ChatPresenter;
import com.lordefen.ohhongmu.ease.widget.EaseChatMessageList;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRow;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowImage;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowLive;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowLocation;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowRedPacket;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowText;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowUrl;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowVideo;
import com.lordefen.ohhongmu.ease.widget.chatrow.EaseChatRowVoice;
import com.lordefen.ohhongmu.ease.widget.chatrow.GroupHaveNewUserRow;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.utils.IMHelper;
import com.tencent.imsdk.TIMMessage;

import com.lordefen.ohhongmu.R;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.List;

public class EaseMessageAdapter extends RecyclerView.Adapter<EaseChatRow> {
    private static final String TAG = "msg";

    /**
     * Shared with the presenter rather than copied here, so appends below and the presenter's
     * changes both land in one list.
     */
    List<MBCMessage> messages;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;
    private Context context;
    private boolean showAvatar;
    private boolean showUserNick;
    private Drawable myBubbleBg;
    private Drawable otherBuddleBg;
    private String toChatUsername;
    /**
     * Handle for the incoming-message subscription; it is disposed only in
     * onDetachedFromRecyclerView.
     */
    private final Disposable subscribe;

    /**
     * Called after every appended message, so it must be set through setOnNewMessageListener
     * before a matching message can arrive.
     */
    private OnNewMessageListener listener;

    public EaseMessageAdapter(final Context ctx, final String username, int chatType, ChatPresenter presenter) {
        context = ctx;
        toChatUsername = username;
        messages = presenter.getInitMessage();
        // Subscribing in the constructor means messages can be appended before the adapter is
        // attached to a RecyclerView.
        subscribe = IMHelper.getInstance().subscribe(new Consumer<MBCMessage>() {
            @Override
            public void accept(MBCMessage message) throws Exception {
                // For messages sent by this user or in a group, the conversation is identified by
                // the recipient; otherwise it is the sender. For example, in a chat opened with
                // "bob", a message received from bob matches on its sender, and one sent to bob
                // matches on its recipient.
                if (message.isSelfSent() || message.isGroupConversation()) {
                    if (message.getMsgRecipientID().equals(username)) {
                        messages.add(message);
                        // getCount() - 1 is the index of the item just appended: a list of 5 grows
                        // to 6, and the insert is reported at position 5.
                        notifyItemInserted(getCount() - 1);
                        listener.onNewMessage();
                    }
                } else {
                    if (message.getMsgSenderID().equals(username)) {
                        messages.add(message);
                        notifyItemInserted(getCount() - 1);
                        listener.onNewMessage();
                    }
                }
            }

        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items are added before it.
        return position;
    }

    public MBCMessage getItem(int position) {
        // Returns null when the list is null or the position is at or past the end.
        if (messages != null && position < messages.size()) {
            return messages.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // Unlike getCount, this one requires the list to be non-null.
        return messages.size();
    }

    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    public void setOnNewMessageListener(OnNewMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public EaseChatRow onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater layLayoutInflater = LayoutInflater.from(context);
        EaseChatRow chatRow = null;
        // viewType is the message type code from getItemViewType. In most pairs the odd code is
        // the sent layout and the even one the received layout: 1/2 text, 3/4 voice, 5/6 image,
        // 9/10 location, 13/14 video, 26/27 live, 28/29 red packet. Codes 15 and 17 use the send
        // URL layout, 16 and 18 the receive URL layout, and 20 to 25 share one group notice row.
        switch (viewType) {
            // Code -1 also gets the received text layout.
            case -1:
                chatRow = new EaseChatRowText((layLayoutInflater.inflate(R.layout.ease_row_received_message, parent, false)));
                break;
            // The default branch is taken only when no case matches, wherever it sits in the
            // switch, so codes such as 7, 8, 11 or 0 get the sent text layout. Because of this,
            // chatRow is never left null.
            default:
                chatRow = new EaseChatRowText(layLayoutInflater.inflate(R.layout.ease_row_sent_message, parent, false));
                break;
            case 1:
                chatRow = new EaseChatRowText(layLayoutInflater.inflate(R.layout.ease_row_sent_message, parent, false));
                break;
            case 2:
                chatRow = new EaseChatRowText(layLayoutInflater.inflate(R.layout.ease_row_received_message, parent, false));
                break;
            case 3:
                chatRow = new EaseChatRowVoice(layLayoutInflater.inflate(R.layout.ease_row_sent_voice, parent, false));
                break;
            case 4:
                chatRow = new EaseChatRowVoice(layLayoutInflater.inflate(R.layout.ease_row_received_voice, parent, false));
                break;
            case 5:
                chatRow = new EaseChatRowImage(layLayoutInflater.inflate(R.layout.ease_row_sent_picture, parent, false));
                break;
            case 6:
                chatRow = new EaseChatRowImage(layLayoutInflater.inflate(R.layout.ease_row_received_picture, parent, false));
                break;
            case 9:
                chatRow = new EaseChatRowLocation(layLayoutInflater.inflate(R.layout.ease_row_sent_location, parent, false));
                break;
            case 10:
                chatRow = new EaseChatRowLocation(layLayoutInflater.inflate(R.layout.ease_row_received_location, parent, false));
                break;
            case 13:
                chatRow = new EaseChatRowVideo(layLayoutInflater.inflate(R.layout.ease_row_sent_video, parent, false));
                break;
            case 14:
                //如果是视频
                chatRow = new EaseChatRowVideo(layLayoutInflater.inflate(R.layout.ease_row_received_video, parent, false));
                break;
            case 15:
                chatRow = new EaseChatRowUrl(layLayoutInflater.inflate(R.layout.ease_row_send_url, parent, false));
                break;
            case 16:
                chatRow = new EaseChatRowUrl(layLayoutInflater.inflate(R.layout.ease_row_receive_url, parent, false));
                break;
            case 17:
                chatRow = new EaseChatRowUrl(layLayoutInflater.inflate(R.layout.ease_row_send_url, parent, false));
                break;
            case 18:
                chatRow = new EaseChatRowUrl(layLayoutInflater.inflate(R.layout.ease_row_receive_url, parent, false));
                break;
            case 20:
                chatRow = new GroupHaveNewUserRow(layLayoutInflater.inflate(R.layout.chat_group_have_new_user_notice_row, parent, false));
                break;
            case 21:
                chatRow = new GroupHaveNewUserRow(layLayoutInflater.inflate(R.layout.chat_group_have_new_user_notice_row, parent, false));
                break;
            case 22:
                chatRow = new GroupHaveNewUserRow(layLayoutInflater.inflate(R.layout.chat_group_have_new_user_notice_row, parent, false));
                break;
            case 23:
                chatRow = new GroupHaveNewUserRow(layLayoutInflater.inflate(R.layout.chat_group_have_new_user_notice_row, parent, false));
                break;
            case 24:
                chatRow = new GroupHaveNewUserRow(layLayoutInflater.inflate(R.layout.chat_group_have_new_user_notice_row, parent, false));
                break;
            case 25:
                chatRow = new GroupHaveNewUserRow(layLayoutInflater.inflate(R.layout.chat_group_have_new_user_notice_row, parent, false));
                break;
            case 26:
                chatRow = new EaseChatRowLive(layLayoutInflater.inflate(R.layout.ease_row_send_live, parent, false));
                break;
            case 27:
                chatRow = new EaseChatRowLive(layLayoutInflater.inflate(R.layout.ease_row_receive_live, parent, false));
                break;
            case 28:
                chatRow = new EaseChatRowRedPacket(layLayoutInflater.inflate(R.layout.ease_row_sent_red_packet, parent, false));
                break;
            case 29:
                chatRow = new EaseChatRowRedPacket(layLayoutInflater.inflate(R.layout.ease_row_received_red_packet, parent, false));
                break;
        }
        return chatRow;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After disposal, no more messages are appended. Attaching the same adapter again does not
        // resubscribe, since the subscription is created only in the constructor.
        subscribe.dispose();
    }

    @Override
    public void onBindViewHolder(EaseChatRow holder, int position) {
        // The row receives the whole list and the position along with the click listener, and
        // reads its own message from them.
        holder.setUpView(messages, position, itemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // This code is what onCreateViewHolder switches on, and RecyclerView reuses a row only for
        // items of the same code.
        return getItem(position).getMsgType();

    }

    /**
     * The display settings below are only stored here and read back through the getters.
     */
    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setMyBubbleBg(Drawable myBubbleBg) {
        this.myBubbleBg = myBubbleBg;
    }

    public void setOtherBuddleBg(Drawable otherBuddleBg) {
        this.otherBuddleBg = otherBuddleBg;
    }

    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean isShowUserNick() {
        return showUserNick;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public Drawable getMyBubbleBg() {
        return myBubbleBg;
    }

    public Drawable getOtherBuddleBg() {
        return otherBuddleBg;
    }

    /**
     * 按消息ID去除集合中重复的消息，保留先出现的顺序
     */

    public static List removeDuplicateWithOrder(List<TIMMessage> list) {
        // Compares each element's id with every earlier element, so the work grows with the square
        // of the size. The list is changed in place, and the same list is returned.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < i; j++) {
                if (list.get(i).getMsgId().equals(list.get(j).getMsgId())) {

                    list.remove(i);
                    // After removal, the next element shifts into index i, and the decrement makes
                    // the loop check it. Example with ids [a,b,a,c,b]: at i=2, a matches index 0
                    // and is removed, giving [a,b,c,b]. Next, c at i=2 is checked, then b at i=3
                    // matches index 1 and is removed, leaving [a,b,c].
                    i--;

                    // Stop comparing once a match is found, because list.get(i) now refers to a
                    // different element.
                    break;
                }
            }
        }

        return list;
    }

}
