/*
 * Reports the files of a one-to-one chat with targetId to IChatFileView. The view is called only
 * when the collected list has entries, so an empty result sends it nothing.
 */
package com.lordefen.ohhongmu.chat.presenter;

import android.content.Context;

import com.lordefen.ohhongmu.chat.view.iview.IChatFileView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import settings.ChatFile;

import java.util.ArrayList;
import java.util.List;

public class ChatFilePImpl  implements  ChatFilePresenter{
    /**
     * View that receives the list of chat files.
     */
    private IChatFileView iFileView;
    private Context context;

    public ChatFilePImpl(IChatFileView iFileView) {
        this.iFileView = iFileView;
        this.context = context;
    }

    @Override
    public void getChatFile(String targetId) {
        List<ChatFile> chatFileItemList = new ArrayList<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, targetId);

        // An empty list is never passed on; the view hears nothing rather than an empty result.
        if(chatFileItemList.size() > 0){
            iFileView.getChatFile(chatFileItemList);
        }
    }

    @Override
    public void deleteChatFile(List<ChatFile> chatFileList) {

    }
}
