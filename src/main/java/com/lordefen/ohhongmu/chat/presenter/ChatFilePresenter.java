package com.lordefen.ohhongmu.chat.presenter;

import settings.ChatFileItem;

import java.util.List;

/**
 * Contract for listing and deleting the ChatFileItem entries of one chat.
 */
public interface ChatFilePresenter {

    void getChatFile(String targetId);

    void deleteChatFile(List<ChatFileItem> chatFileList);
}
