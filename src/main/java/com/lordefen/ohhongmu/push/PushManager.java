package com.lordefen.ohhongmu.push;

import cn.jpush.android.api.JPushInterface;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.UserInfo;

import app.util.PreferenceHelper;

import java.util.LinkedHashSet;
import java.util.Set;

public final class PushManager {
    public static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called after the IM login: tags and alias let the push service reach this user.
     */
    public final void registerPush() {
        setTagAndAlias();
    }

    public final void clearNotification() {
        JPushInterface.clearAllNotifications(MBCApplication.getContext());
    }

    public final void setTagAndAlias() {
        setTag();
        setAlias();
    }

    public final void setTag() {
        // Tags are sent only while the logged-in flag equals 1.
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining") != 1) {
            return;
        }
        String rawValue;
        UserInfo myInfo = UserFriendEventHelper.getInstance().getMyInfo();
        // A missing or empty gender is sent as "99".
        if (myInfo != null && myInfo.getGender() != null) {
            String result;
            boolean genderEmpty = myInfo.getGender().length() == 0;
            if (genderEmpty) {
                result = "99";
            } else {
                result = myInfo.getGender();
            }

            rawValue = result;
        } else {
            rawValue = "99";
        }

        // The tag order is gender, "android", group_id. Because this is a set, duplicate values
        // collapse, so fewer than three tags may be sent.
        LinkedHashSet tags = new LinkedHashSet();
        String[] values = new String[]{rawValue, "android", PreferenceHelper.getInstance().getValueFromPreferences("group_id", "")};

        for (String item : values) {
            tags.add(item);
        }

        JPushInterface.setTags(MBCApplication.getContext(), 0, (Set) tags);
    }

    public final void setAlias() {
        String account = PreferenceHelper.getInstance().getCurrentUserAccount();
        // Without a stored account, no alias is set.
        if (account != null) {
            JPushInterface.setAlias(MBCApplication.getContext(), 0, account);
        }
    }

    private PushManager() {
    }
}
