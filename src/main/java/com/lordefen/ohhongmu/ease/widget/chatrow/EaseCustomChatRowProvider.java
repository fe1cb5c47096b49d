/*
 * Hook for extra chat row kinds: a count of types, a type for each TIMMessage, and the EaseChatRow
 * to build for it.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.widget.BaseAdapter;

import com.tencent.imsdk.TIMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();
    
    int getCustomChatRowType(TIMMessage message);

    EaseChatRow getCustomChatRow(TIMMessage message, int position, BaseAdapter adapter);
}
