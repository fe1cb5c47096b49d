package com.lordefen.ohhongmu.chat.presenter;

import settings.ChatFile;

import java.util.List;

/**
 * Contract for listing and deleting the ChatFile entries of one chat.
 */
public interface ChatFilePresenter {

    void getChatFile(String targetId);

    void deleteChatFile(List<ChatFile> chatFileList);
}
