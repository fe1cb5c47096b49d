/*
 * View callbacks for a chat file list and a deletion result.
 */
package com.lordefen.ohhongmu.chat.view.iview;

import settings.ChatFile;

import java.util.List;

public interface IChatFileView {
    void getChatFile(List<ChatFile> files);

    void deleteChatFile(boolean result);
}
