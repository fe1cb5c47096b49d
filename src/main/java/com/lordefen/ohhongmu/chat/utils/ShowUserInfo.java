/*
 * Static helpers that fill avatar and name views on chat screens. Avatar and plain nickname come
 * from the conversation that IMHelper returns for a user id, and group nicknames come from
 * GroupEventHelper. Each method does nothing when its target view is null. When no record is found
 * it falls back to the theme's default image, an empty text, or the raw user id. The methods share
 * no state and can be called in any order.
 */
package com.lordefen.ohhongmu.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.basemodule.common.ThemeHolder;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.IMHelper;

import app.user.UserInfo;

import java.io.File;

/**
 * 显示用户信息
 */

public class ShowUserInfo {

    /**
     * 设置用户头像
     */
    public static void setUserAvatar(Context context, String userId, ImageView imageView) {

        // If no conversation exists for this id, avatarUrl stays empty, and the default-image
        // branch below is used instead of a network load.
        MBCConversation mbcConversationByID =  IMHelper.getInstance().getMBCConversationByID(userId);
        String avatarUrl = "";
        if (mbcConversationByID!=null){
            avatarUrl =  mbcConversationByID.getAvatarUrlString();
        }

        if (imageView!=null){
            if(TextUtils.isEmpty("")
                || "".equals("null")){
                // With a URL, Glide loads it and shows the theme's default drawable while loading
                // or on failure. Without one, that drawable is loaded directly as the image.
                if(!TextUtils.isEmpty(avatarUrl)) {
                    Glide.with(context).load(avatarUrl).placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(imageView);
                    imageView.invalidate();
                } else {
                    Glide.with(context).load(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(imageView);
                }
            }else {
                File temp = new File("");
                if (!temp.exists()){
                    Glide.with(context).load(avatarUrl).placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(imageView);
                }else {
                    Glide.with(context).load("").placeholder(ThemeHolder.getLordefenTheme().getDefauleImageDrawble()).into(imageView);
                }
            }

        }
    }

    /**
     * 设置用户昵称
     */
    public static void setUserNickName(String userId, TextView textView) {
        // A missing conversation leaves name empty, so the view is cleared rather than left with
        // old text.
        MBCConversation mbcConversationByID =  IMHelper.getInstance().getMBCConversationByID(userId);
        String name = "";
        if (mbcConversationByID!=null){
            name =  mbcConversationByID.getConversationName();
        }

        if (textView != null){
            //如果昵称存在,就显示昵称，否则显示为空
            if(!TextUtils.isEmpty(name)) {
                textView.setText(name);
            }else {
                textView.setText("");
            }
        }
    }

    /**
     * 显示群聊中的群成员昵称
     * 优先显示群昵称
     */
    public static void setGroupUserNickName(String groupId, String userId, TextView nickText){

        // The member record is looked up by both group and user. A null result leaves nickName
        // empty.
        UserInfo userInfo = GroupEventHelper.getInstance().getGroupMember(groupId, userId);

        String nickName = "";
        if (userInfo!=null){
            // The remark takes precedence over the name, and an empty remark counts as absent. For
            // example, remark "" and name "Li" shows "Li". If both are null or empty, the text is
            // cleared.
            if(userInfo.getRemark() != null && !userInfo.getRemark().isEmpty()){
                nickName = userInfo.getRemark();
            }else if(userInfo.getName() != null && !userInfo.getName().isEmpty()){
                nickName = userInfo.getName();
            }
        }


        if (nickText != null){
            //如果昵称存在,就显示昵称，否则显示为空
            if(!TextUtils.isEmpty(nickName)) {
                nickText.setText(nickName);
            }else {
                nickText.setText("");
            }
        }
    }

    /**
     * 显示用户群昵称
     */
    public static void setUserGroupNickName(String userId, String groupId, TextView nickText){

        // This only reads the member remark. Unlike setGroupUserNickName, it falls back to showing
        // the raw userId instead of an empty string.
        String nickName = GroupEventHelper.getInstance().getGroupMemberRemark(groupId, userId);

        if (nickText != null){
            if (!TextUtils.isEmpty(nickName)){
                nickText.setText(nickName);
            }else {
                nickText.setText(userId);
            }
        }

    }

}
