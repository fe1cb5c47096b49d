/*
 * Handles JPush tag and alias operation results. Each callback logs the message and reads its
 * error code, then asks PushManager to set the tag or alias again only when the code is 6002.
 * Success and all other codes are left alone.
 */
package com.lordefen.ohhongmu.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import app.util.LogUtils;

/**
 * 对于JPush极光推送的一些别名、tag的回调
 */
public final class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.push("onTagOperatorResult", String.valueOf(jPushMessage));
        // Stays null when the message is null, so neither branch runs for a missing message.
        Integer errorCode = null;
        if (jPushMessage != null) {
            errorCode = jPushMessage.getErrorCode();
        }
        /**
         * ErrorCode 0 成功 其它失败，6002 时重新设置
         */
        if (errorCode != null && errorCode == 0) {

        } else if (errorCode != null && errorCode == 6002){
            PushManager.INSTANCE.setTag();
        }
    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtils.push("onAliasOperatorResult", String.valueOf(jPushMessage));
        Integer errorCode = null;
        if (jPushMessage != null) {
            errorCode = jPushMessage.getErrorCode();
        }
        /**
         * ErrorCode 0 成功 其它失败，6002 时重新设置
         */
        if (errorCode != null && errorCode == 0) {

        } else if (errorCode != null && errorCode == 6002) {
            // Re-sets the alias through the shared PushManager instance, matching the tag retry
            // above.
            PushManager.INSTANCE.setAlias();
        }

    }
}
