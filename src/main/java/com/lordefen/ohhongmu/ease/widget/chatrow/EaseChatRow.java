/*
 * Base RecyclerView holder for one chat message row. The constructor looks up the shared views,
 * then asks the subclass for its own. Each bind through setUpView stores the list, position and
 * listener, fills in the timestamp, avatar and nickname, lets the subclass fill its content, and
 * then wires the click handlers. Subclasses supply onFindViewById, onSetUpView, onBubbleClick and
 * onUpdateView, and they read the message, position and messageList fields, which are valid only
 * after setUpView. The updateView overloads run onUpdateView on the UI thread through the activity
 * field.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordefen.ohhongmu.chat.utils.ShowUserInfo;
import com.lordefen.ohhongmu.ease.widget.EaseChatMessageList;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.message.MBCMessageState;
import com.hyphenate.easeui.utils.DateUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.GroupEventHelper;

import com.lordefen.ohhongmu.R;

import app.user.GroupInfo;

import java.util.Date;
import java.util.List;

public abstract class EaseChatRow extends RecyclerView.ViewHolder {

    protected static final String TAG = "EaseChatRow";
    //时间
    protected TextView timeStampView;
    //用户头像图标
    protected ImageView userAvatarView;
    // 气泡图标
    protected View bubbleLayout;
    // 用户id view
    protected TextView usernickView;

    /**
     * Set on every bind; when the adapter passes null, bubble, long-press and status taps do
     * nothing.
     */
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    protected ProgressBar progressBar;

    protected TextView percentageView;

    /**
     * Tapping this view sends the bound message to onResendClick; like the views below, it is null
     * when the row layout lacks its id.
     */
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;

    protected MBCMessage message;
    /**
     * Index of message in messageList; setUpBaseView reads the entry at position - 1 to decide
     * whether to show the time.
     */
    protected int position;

    protected LayoutInflater inflater;

    protected Activity activity;

    protected List<MBCMessage> messageList;

    protected View itemView;

    public EaseChatRow(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // Runs inside the base constructor, so onFindViewById executes before any subclass field
        // initializers; a subclass field set there must not also have an initializer, or the
        // initializer would overwrite it.
        initView();
    }

    /**
     * 初始化子类控件
     */
    protected abstract void onFindViewById();

    /**
     * A view id that is missing from the row layout leaves its field null, which is why later code
     * null-checks these views.
     */
    private void initView() {
        timeStampView = (TextView) itemView.findViewById(R.id.timestamp);
        userAvatarView = (ImageView) itemView.findViewById(R.id.iv_userhead);
        bubbleLayout = itemView.findViewById(R.id.bubble);
        usernickView = (TextView) itemView.findViewById(R.id.tv_userid);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        statusView = (ImageView) itemView.findViewById(R.id.msg_status);
        ackedView = (TextView) itemView.findViewById(R.id.tv_ack);
        deliveredView = (TextView) itemView.findViewById(R.id.tv_delivered);
        onFindViewById();
    }

    /**
     * position must be a valid index into list, or list.get throws. The order matters: base views
     * first, then subclass content, then listeners. The listeners read the message field when
     * clicked, so they act on the message bound last.
     */
    public void setUpView(List<MBCMessage> list ,int position,
                           EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.messageList = list;
        this.message = list.get(position);
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        // 设置时间戳
        TextView timestamp = (TextView) itemView.findViewById(R.id.timestamp);
        if (timestamp != null) {
            if (position == 0) {
                // The timestamp is treated as seconds; multiplying by the long 1000L gives the
                // milliseconds Date expects without int overflow.
                timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTimestamp() * 1000L)));
                timestamp.setVisibility(View.VISIBLE);
            } else {
                // 两条消息时间离得如果稍长，显示时间
                MBCMessage prevMessage = messageList.get(position - 1);
                // The time shows when the previous entry is null or DateUtils.isCloseEnough
                // rejects the gap; otherwise it is hidden, so a run of close messages shares one
                // stamp.
                if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTimestamp(), prevMessage.getMsgTimestamp())) {
                    timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTimestamp() * 1000L)));
                    timestamp.setVisibility(View.VISIBLE);
                } else {
                    timestamp.setVisibility(View.GONE);
                }
            }
        }
        if (message.isGroupConversation()) {
            if (message.isSelfSent()) {
                EaseUserUtils.setGroupUserAvatar(itemView.getContext(), message.getAvatarUrlStr(), userAvatarView);
                if (usernickView != null) {
                    usernickView.setVisibility(View.GONE);
                }
            }else {
                // The recipient ID is used as the group key; if the group is not cached, nick_show
                // stays 0 and the nickname is hidden.
                GroupInfo gInfo = GroupEventHelper.getInstance().getGroupInfo(message.getMsgRecipientID());
                int nick_show = 0;
                if(gInfo != null){
                    nick_show = gInfo.getNick_show();
                }
                // nick_show == 1 shows the nickname view. Any other value hides it.
                if (usernickView != null) {
                    usernickView.setVisibility(nick_show == 1 ? View.VISIBLE : View.GONE);
                }
                EaseUserUtils.setGroupUserAvatar(itemView.getContext(),message.getAvatarUrlStr(), userAvatarView);
                // The nickname text is filled whatever nick_show is; only the visibility depends
                // on it.
                ShowUserInfo.setGroupUserNickName(message.getMsgRecipientID(),message.getMsgSenderID(), usernickView);
            }
        } else {
            //自己发的消息加载的是自己的头像
            EaseUserUtils.setC2CUserAvatar(itemView.getContext(), message.getMsgSenderID(), userAvatarView);
            if (usernickView != null) {
                usernickView.setVisibility(View.GONE);
            }
        }
    }

    private void setClickListener(){
        if(bubbleLayout != null){
            bubbleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener gets the first chance; the row's own onBubbleClick runs only
                    // when the listener returns false.
                    if(itemClickListener != null && !itemClickListener.onBubbleClick(message)){
                        onBubbleClick();
                    }
                }
            });

            bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onBubbleLongClick(message);
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }

        if(statusView != null){
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }

        if(userAvatarView != null){
            // An avatar tap is consumed without any action; the long-press handler returns false,
            // so that event is not consumed.
            userAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            userAvatarView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }

            });
        }
    }

    /**
     * 点击事件的处理
     */
    protected abstract void onBubbleClick();

    /**
     * 加载数据
     */
    protected abstract void onSetUpView();

    /**
     * 更新界面
     */
    protected abstract void onUpdateView();
    /**
     * 更新界面
     */
    protected void updateView() {
        // Posting to the UI thread lets callers on any thread use this. A FAILED status shows the
        // toast before the subclass refresh.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 2 为发送失败
                if (message.getMsgStatus() == MBCMessageState.FAILED) {
                    Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                }
                onUpdateView();
            }
        });
    }

    /**
     * 更新界面
     */
    protected void updateView(int progress, String error) {
        // Only onUpdateView is posted to the UI thread here.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                onUpdateView();
            }
        });
    }
}
