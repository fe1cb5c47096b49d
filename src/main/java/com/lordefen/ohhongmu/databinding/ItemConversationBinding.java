/*
 * Binds one conversation row. setConversation stores the conversation, and executePendingBindings
 * writes its name, last message or draft, time, unread count and avatar into views found once at
 * construction. Until executePendingBindings runs, the views keep the previous row's data, so the
 * two calls go in that order. The constructor is private, so inflate is the only way to create
 * one.
 */
package com.lordefen.ohhongmu.databinding;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.bean.MBCConversation;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.ohhongmu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The binding of item_conversation (variable conversation), written by hand because the data
 * binding runtime is not served: name, avatar, last message (or the draft), time, unread badge.
 */
public class ItemConversationBinding {
    private final View root;
    public final ImageView avatar;
    public final TextView name;
    public final TextView message;
    public final TextView time;
    public final TextView unreadMsgNumber;
    private MBCConversation conversation;

    /**
     * The views are looked up once here, so rebinding a recycled row does no further lookups.
     */
    private ItemConversationBinding(View root) {
        this.root = root;
        avatar = (ImageView) root.findViewById(R.id.avatar);
        name = (TextView) root.findViewById(R.id.name);
        message = (TextView) root.findViewById(R.id.message);
        time = (TextView) root.findViewById(R.id.time);
        unreadMsgNumber = (TextView) root.findViewById(R.id.unread_msg_number);
    }

    public static ItemConversationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemConversationBinding(inflater.inflate(R.layout.item_conversation, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }

    public MBCConversation getConversation() {
        return conversation;
    }

    /**
     * Takes the row's conversation; executePendingBindings writes it to the views.
     */
    public void setConversation(MBCConversation conversation) {
        this.conversation = conversation;
    }

    public void executePendingBindings() {
        // With no conversation set, the views keep whatever they last showed.
        if (conversation == null) {
            return;
        }
        name.setText(conversation.getConversationName());
        String draft = conversation.getConversationDraft();
        // A non-empty draft takes the message line, formatted through conversation_draft;
        // otherwise the last message shows.
        if (!TextUtils.isEmpty(draft)) {
            message.setText(root.getContext().getString(R.string.conversation_draft, draft));
        } else {
            message.setText(conversation.getLastMessage());
        }
        // Message times are in seconds (TIMMessage.timestamp()).
        long millis = conversation.getLastMessageTime() * 1000;
        // A time of zero or less leaves the time blank.
        if (millis <= 0) {
            time.setText("");
        } else {
            // Today's times show as clock time and older ones as a date. For example, 1,000,000
            // seconds is 1,000,000,000 ms, which falls on 1970-01-12 in UTC and so shows as a
            // date.
            String pattern = DateUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd";
            time.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis)));
        }
        int unread = conversation.getUnreadMessageNumber();
        // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
        unreadMsgNumber.setText(unread > 99 ? "99+" : String.valueOf(unread));
        // INVISIBLE rather than GONE keeps the badge's space in the layout when nothing is unread.
        unreadMsgNumber.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
        // The avatar is cached on disk in all forms, with the theme's default image as
        // placeholder.
        Glide.with(root.getContext()).load(conversation.getAvatarUrlString())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                .into(avatar);
    }
}
