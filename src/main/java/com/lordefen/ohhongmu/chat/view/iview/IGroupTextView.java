package com.lordefen.ohhongmu.chat.view.iview;

/**
 * Receives outcomes of group setting changes and of sending group notices.
 */
public interface IGroupTextView {
    void changeResult(String resultCode, String settingType, String groupNotice);

    void sendNoticeResult(String result, int flag);

    /** The group's current notice. */
    void showNotice(String notice);
}
