/*
 * Receives Xiaomi push callbacks. A tapped notification opens AdActivity with type "chat". A
 * successful register result hands its first command argument to PushManager as the push token,
 * and arrived notifications are ignored.
 */
package com.lordefen.ohhongmu.push;

import android.content.Context;
import android.content.Intent;

import com.lordefen.loginmodule.view.AdActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.util.LogUtils;

import java.util.List;

public final class MIPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        LogUtils.push("MIPushReceiver", "onNotificationMessageClicked");
        Intent intent = new Intent(context, AdActivity.class);
        // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TOP removes
        // activities above an existing AdActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", "chat");
        if (context != null) context.startActivity(intent);
    }

    /*
     * 注册结果回调函数。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (message != null) {
            List<String> commandArguments = message.getCommandArguments();
            // Holds the first argument, or null when the message carries no argument list; it is
            // logged and reused as the token.
            String cmdArg1 = commandArguments != null ? commandArguments.get(0) : null;
            LogUtils.push("MIPushReceiver", "command : "
                    + message.getCommand()
                    + " | arg : "
                    + cmdArg1
                    + " | resultCode : "
                    + message.getResultCode()
                    + "  | reason : "
                    + message.getReason());
            // 注册成功后上报推送 token
            String command = message.getCommand();
            // Only a register command with result code 0 reports the token; failed or other
            // commands are only logged.
            if ("register".equals(command) && (int) message.getResultCode() == 0) {
                PushManager.getInstance().reportPushToken(cmdArg1);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }
}
