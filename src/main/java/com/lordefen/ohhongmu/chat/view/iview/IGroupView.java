/*
 * View callbacks for a failed group load with a message, or the loaded groups.
 */
package com.lordefen.ohhongmu.chat.view.iview;

import app.user.GroupInfo;

import java.util.List;

public interface IGroupView {
    void onLoadGroupFailed(String msg);

    void onLoadGroupSuccess(List<GroupInfo> groups);
}
