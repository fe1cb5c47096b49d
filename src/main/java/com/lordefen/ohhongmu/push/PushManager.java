/*
 * Keeps push targeting in step with the logged-in user. registerPush sets the JPush tags and
 * alias, then resends any vendor token stored earlier. reportPushToken stores each token in
 * preferences before it checks login, and it posts the token only while "is_logining" equals 1, so
 * a token that arrives before login is sent by the next registerPush.
 */
package com.lordefen.ohhongmu.push;

import cn.jpush.android.api.JPushInterface;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.UserInfo;

import app.net.request.HttpRequestManager;
import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class PushManager {
    /**
     * Eager singleton; the private constructor keeps this the only instance.
     */
    public static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called after the IM login: tags and alias let the push service reach this user.
     */
    public final void registerPush() {
        setTagAndAlias();
        String pushToken = PreferenceHelper.getInstance().getValueFromPreferences("pushToken", "");
        if (!pushToken.isEmpty()) {
            reportPushToken(pushToken);
        }
    }

    /**
     * The Xiaomi or Huawei token, once their push service has registered: kept, and sent to the
     * server while a user is logged in (registerPush sends it again after each login).
     */
    public final void reportPushToken(String token) {
        PreferenceHelper.getInstance().setValueToPreferences("pushToken", token);
        // For example, a token that arrives while logged out is saved and the method returns, and
        // after login registerPush reads it back and reaches the post below.
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining") != 1) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("brand", android.os.Build.BRAND);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.pushTokenUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.push("上报推送token失败", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is read once as a string, only for the log.
                LogUtils.push("上报推送token", response.body().string());
            }
        });
    }

    public final void clearNotification() {
        JPushInterface.clearAllNotifications(MBCApplication.getContext());
    }

    public final void setTagAndAlias() {
        setTag();
        setAlias();
    }

    public final void setTag() {
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining") != 1) {
            return;
        }
        String rawValue;
        UserInfo myInfo = UserFriendEventHelper.getInstance().getMyInfo();
        // A null user info, a null gender and an empty gender all fall back to the same value,
        // "99".
        if (myInfo != null && myInfo.getGender() != null) {
            boolean genderEmpty = myInfo.getGender().length() == 0;
            if (genderEmpty) {
                rawValue = "99";
            } else {
                rawValue = myInfo.getGender();
            }
        } else {
            rawValue = "99";
        }

        // The set drops duplicates and keeps insertion order, so a group_id equal to the gender
        // value yields two tags instead of three.
        LinkedHashSet tags = new LinkedHashSet();
        String[] values = new String[]{rawValue, "android", PreferenceHelper.getInstance().getValueFromPreferences("group_id", "")};

        for (String item : values) {
            tags.add(item);
        }

        // Tags are sent only after the login check above, and the call passes sequence 0, the same
        // value that setAlias passes.
        JPushInterface.setTags(MBCApplication.getContext(), 0, tags);
    }

    public final void setAlias() {
        // Unlike setTag, the alias does not check the login flag and is skipped only when no
        // account is stored.
        String account = PreferenceHelper.getInstance().getCurrentUserAccount();
        if (account != null) {
            JPushInterface.setAlias(MBCApplication.getContext(), 0, account);
        }
    }

    private PushManager() {
    }
}
