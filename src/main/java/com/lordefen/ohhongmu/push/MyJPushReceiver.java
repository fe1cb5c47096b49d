/*
 * Receives JPush broadcasts, parses the JSON string in the JPush extra and takes its "extras"
 * object. Payloads that carry an "action" key go down the new-format path, and all others go down
 * the legacy path keyed by "type". In both paths the broadcast's intent action picks the branch:
 * registration IDs are logged, pass-through messages are ignored, received notifications update
 * friends, conversation flags or stored counters, and opened notifications navigate. In the new
 * format, opening a notification navigates inside the running activity stack when an activity is
 * alive, and otherwise starts AdActivity in a new task carrying the payload.
 */
package com.lordefen.ohhongmu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.loginmodule.view.AdActivity;
import com.lordefen.ohhongmu.tools.AppUtil;
import com.hyphenate.easeui.utils.ConversationEventHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import java.util.Objects;

import com.alibaba.android.arouter.launcher.ARouter;

import app.util.LogUtils;
import app.util.PreferenceHelper;

/**
 * 自定义接收器
 */
public final class MyJPushReceiver extends BroadcastReceiver {
    /**
     * Values matched against the payload's "action" field in the new format; the legacy path
     * matches addFriendAction and removeFriendAction against "type" instead.
     */
    private final String removeFriendAction = "removeFriend";
    private final String addFriendAction = "addFriend";

    /**
     * The data for this action names a preference key in "type" and an integer in "count".
     */
    private final String messageCountUpdateAction = "messageCountUpdate";

    /**
     * Click actions, used only when a new-format notification is opened.
     */
    private final String openWebViewAction = "webview";
    private final String nativiAction = "native";

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject pushExtra = null;
        // A null intent, missing extras, a missing push object or a missing "extras" key all leave
        // pushExtra null, and then nothing is dispatched.
        Bundle extras = intent != null ? intent.getExtras() : null;
        String pushString = extras != null ? extras.getString(JPushInterface.EXTRA_EXTRA) : null;
        JSONObject push = JSON.parseObject(pushString);
        if (push != null) {
            pushExtra = push.getJSONObject("extras");
        }
        // The presence of "action" selects the format:
        // {"action":"addFriend","data":{"userID":"7"}} takes the new path, while
        // {"type":"addFriend","userID":"7"} takes the legacy one.
        if (pushExtra != null) {
            if (pushExtra.get("action") != null) {
                processNewNotification(intent, pushExtra);
            } else {
                processOldNotification(intent, pushExtra);
            }
        }
    }

    private void processNewNotification(Intent intent, JSONObject pushExtra) {
        // A null intent or null action becomes "" because a switch on a null String throws, so
        // such broadcasts fall through to the default log line.
        String currentJPushAction = intent != null ? intent.getAction() : "";
        if (currentJPushAction == null) {
            currentJPushAction = "";
        }
        switch (currentJPushAction) {
            case JPushInterface.ACTION_REGISTRATION_ID:
                Bundle bundle = intent != null ? intent.getExtras() : null;
                LogUtils.push("JPush RegID", bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            /**
             * 收到的是透传消息
             * */
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                break;
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                // Friend and counter updates run when the notification arrives, not when it is
                // clicked.
                handlerReceiveAction(pushExtra);
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                /**
                 * 根据启动状态, 来判断是否之前的Activity 还存在
                 * 若不存在则需要重新启动一个Activity, 然后以TASK的方式打开
                 * */
                if (AppUtil.isActivityAlive()) {
                    handlerOpenAction(pushExtra);
                } else {
                    // The whole extras object is serialized, so AdActivity receives both the
                    // action and its data.
                    startActivityWithNewStack(pushExtra);
                }

                break;
            default:
                LogUtils.push("未处理JPushAction", currentJPushAction);
        }
    }


    /**
     * 处理Notification 非透传消息 Action
     */
    private void handlerReceiveAction(JSONObject pushExtra) {
        Object action = pushExtra.get("action");
        JSONObject data = pushExtra.getJSONObject("data");

        // Objects.equals tolerates a null or non-string action, and an unmatched action does
        // nothing.
        if (Objects.equals(action, removeFriendAction)) {
            String userId = data != null ? data.getString("userID") : null;
            LogUtils.push("收到了删除好友消息,userID为", userId);
            if (userId != null) {
                UserFriendEventHelper.getInstance().deleteUser(userId);
                // Removal marks the conversation with "invalidConvr" set to "1", and the add
                // branch below sets it back to "0".
                ConversationEventHelper.getInstance().updateConversation(userId, "invalidConvr", "1");
            }
        } else if (Objects.equals(action, addFriendAction)) {
            String userId = data != null ? data.getString("userID") : null;
            LogUtils.push("收到了同意添加好友消息,userID为", userId);
            if (userId != null) {
                UserFriendEventHelper.getInstance().addUserFriendByPush(userId);
                ConversationEventHelper.getInstance().updateConversation(userId, "invalidConvr", "0");
            }
        } else if (Objects.equals(action, messageCountUpdateAction)) {
            String type = data != null ? data.getString("type") : null;
            // With no data object, type is null and count is 0.
            int count = data != null ? data.getIntValue("count") : 0;
            PreferenceHelper.getInstance().setValueToInt(type, count);
            // After the count is stored, a local broadcast tells in-process listeners registered
            // for CommonKeys.jpushReceiverAction to reread it.
            LocalBroadcastManager.getInstance(MBCApplication.getContext()).sendBroadcast(new Intent().setAction(CommonKeys.jpushReceiverAction));
        }
    }

    /**
     * 处理Notification 点击事件 Action
     */
    private void handlerOpenAction(JSONObject pushExtra) {
        Object action = pushExtra.get("action");
        JSONObject data = pushExtra.getJSONObject("data");
        // Both click actions need a data object, and any other action is ignored.
        if (Objects.equals(action, openWebViewAction)) {
            if (data != null) {
                AppUtil.startWebActivityWithCurrentStack(data);
            }
        } else if (Objects.equals(action, nativiAction)) {
            if (data != null) {
                AppUtil.startNativeActivityWithCurrentStack(data);
            }
        }

    }

    /**
     * 以新任务栈启动广告页, 并带上推送数据
     */
    private void startActivityWithNewStack(JSONObject pushExtra) {
        Intent toStart = new Intent(MBCApplication.getContext(), AdActivity.class);
        toStart.putExtra("fromPush", true);
        toStart.putExtra("data", pushExtra.toJSONString());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application context.
        toStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MBCApplication.getContext().startActivity(toStart);
    }


    /**
     * 老版本消息Type处理
     */
    private void processOldNotification(Intent intent, JSONObject pushExtra) {
        // Unlike the new path, a null action here is not normalized and is logged by the outer
        // else.
        String currentJPushAction = intent != null ? intent.getAction() : null;
        if (currentJPushAction != null) {
            switch (currentJPushAction) {
                case JPushInterface.ACTION_REGISTRATION_ID:
                    Bundle bundle = intent != null ? intent.getExtras() : null;
                    LogUtils.push("JPush RegID", bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
                    break;
                /**
                 * 收到的是透传消息
                 * */
                case JPushInterface.ACTION_MESSAGE_RECEIVED:
                    break;
                case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                    // Legacy payloads keep "type" and "userID" directly on the extras object, with
                    // no nested data object.
                    String type = pushExtra.getString("type");
                    if (Objects.equals(type, addFriendAction)) {
                        String userId = pushExtra.getString("userID");
                        LogUtils.push("收到了同意添加好友消息,userID为", userId);
                        if (userId != null) {
                            UserFriendEventHelper.getInstance().addUserFriendByPush(userId);
                            ConversationEventHelper.getInstance().updateConversation(userId, "invalidConvr", "0");
                        }
                    } else if (Objects.equals(type, removeFriendAction)) {
                        String userId = pushExtra.getString("userID");
                        LogUtils.push("收到了删除好友消息,userID为", userId);
                        if (userId != null) {
                            UserFriendEventHelper.getInstance().deleteUser(userId);
                            ConversationEventHelper.getInstance().updateConversation(userId, "invalidConvr", "1");
                        }
                    } else {
                        LogUtils.push("未处理老版本推送Type", type);
                    }
                    break;
                case JPushInterface.ACTION_NOTIFICATION_OPENED:
                    String openedType = pushExtra.getString("type");
                    // Only "applyFriend" clicks navigate, to the ARouter path for new friend
                    // requests, with NEW_TASK because the start comes from a receiver; other
                    // legacy types are ignored on click.
                    if (openedType != null && Objects.equals("applyFriend", openedType)) {
                        ARouter.getInstance()
                                .build("/chat/NewFriendsMsgActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                    }
                    break;
                default:
                    LogUtils.push("未处理JPushAction", currentJPushAction);
            }
        } else {
            LogUtils.push("未处理JPushAction", currentJPushAction);
        }
    }
}
