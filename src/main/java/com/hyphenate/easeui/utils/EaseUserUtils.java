/*
 * Loads avatars into image views. Group members use the URL they are given. One-to-one partners
 * are looked up by id, first among stored friends and then among IM conversations. Every path ends
 * in one loader that falls back to the default avatar.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.bean.MBCConversation;
import com.lordefen.ohhongmu.R;

import app.user.UserInfo;

/**
 * Avatars of the chat rows.
 */
public class EaseUserUtils {

    /**
     * A group member's avatar, from the url the message carried.
     */
    public static void setGroupUserAvatar(Context context, String avatarUrl, ImageView imageView) {
        load(context, avatarUrl, imageView);
    }

    /**
     * A one-to-one chat partner's (or my own) avatar: the stored friend row, else the
     * conversation's avatar.
     */
    public static void setC2CUserAvatar(Context context, String userId, ImageView imageView) {
        String avatar = null;
        // A null id skips both lookups, so the view gets the default avatar. A friend row that is
        // found wins even when its avatar is null; the conversation is read only when no friend
        // row exists.
        UserInfo user = userId == null ? null : UserFriendEventHelper.getInstance().getUserByID(userId);
        if (user != null) {
            avatar = user.getAvatar();
        } else if (userId != null) {
            MBCConversation conversation = IMHelper.getInstance().getMBCConversationByID(userId);
            if (conversation != null) {
                avatar = conversation.getAvatarUrlString();
            }
        }
        load(context, avatar, imageView);
    }

    public static void setUserAvatar(Context context, String userId, ImageView imageView) {
        setC2CUserAvatar(context, userId, imageView);
    }

    private static void load(Context context, String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // A null or empty URL sets the default drawable at once. Otherwise Glide shows the default
        // drawable until the image has loaded.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(R.drawable.ease_default_avatar);
        } else {
            Glide.with(context).load(url).placeholder(R.drawable.ease_default_avatar).into(imageView);
        }
    }
}
