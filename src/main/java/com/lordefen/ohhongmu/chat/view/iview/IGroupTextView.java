/*
 * View callbacks for a keyed change result and an int-coded notice send result.
 */
package com.lordefen.ohhongmu.chat.view.iview;

public interface IGroupTextView {
    void changeResult(String result, String code, String key);

    void sendNoticeResult(String result, int code);

    /** The group's current notice. */
    void showNotice(String notice);
}
