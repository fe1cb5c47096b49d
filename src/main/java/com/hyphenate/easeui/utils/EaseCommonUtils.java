package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.tencent.imsdk.TIMConversationType;

/**
 * Small helpers of the chat screens.
 */
public class EaseCommonUtils {

    /**
     * The IM conversation type of a chat type: 1 is a group chat, any other a one-to-one chat.
     */
    public static TIMConversationType getConversationType(int chatType) {
        return chatType == 1 ? TIMConversationType.Group : TIMConversationType.C2C;
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
