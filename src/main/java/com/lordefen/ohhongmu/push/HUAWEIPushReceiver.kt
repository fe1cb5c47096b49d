/*
 * Handles push callbacks: a new token is logged and passed to PushManager, and raw messages are
 * only logged. For events other than a notification open or button click, the ext field of the
 * payload's first JSON element is saved to preferences, along with a fromPush flag.
 */
package com.lordefen.ohhongmu.push

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.huawei.android.pushagent.PushReceiver
import app.util.LogUtils
import app.util.PreferenceHelper

class HUAWEIPushReceiver : PushReceiver() {

    private val location = "HUAWEIPushReceiver"

    override fun onToken(context: Context?, token: String?, bundle: Bundle?) {
        LogUtils.live(location, "获取Token和belongId成功 token:"+token +" belongId:"+ bundle?.get("belongId"))
        if(token != null){
            PushManager.getInstance().reportPushToken(token)
        }
    }

    override fun onPushMsg(context: Context?, pushMsg: ByteArray?, bundle: Bundle?): Boolean {
        LogUtils.push(location, "收到一条新消息 : "+ if(pushMsg != null ) String(pushMsg, Charsets.UTF_8) else null)
        return false
    }

    override fun onEvent(context: Context?, event: PushReceiver.Event?, bundle: Bundle?) {
        if(event != null && (event == PushReceiver.Event.NOTIFICATION_OPENED ||
                        event == PushReceiver.Event.NOTIFICATION_CLICK_BTN)){
            return
        }

        val pushMsg = bundle?.getString("pushMsg") ?: ""
        LogUtils.push(location, "收到的推送消息为 : $pushMsg")
        // A missing bundle or key yields an empty string, which stops here before any parsing.
        if (pushMsg.isEmpty()) return
        val jsonArray = JSON.parseArray(pushMsg)
        val extra = jsonArray[0] as JSONObject
        val receiveExt = extra.getString("ext")
        // fromPush is set to true before pushExtra is written; receiveExt is null when the element
        // has no ext field.
        PreferenceHelper.getInstance().setValueToBoolean("fromPush", true)
        PreferenceHelper.getInstance().setValueToPreferences("pushExtra", receiveExt)
    }
}
