/*
 * Declares column names for a new_friends_msgs table but holds no database code; its one operation
 * fetches the apply list over HTTP. getMessagesList posts to ApiConfig.applyListUrl through
 * HttpRequestManager, parses the whole body with ApiConfig.parseJSON as an ApplyListResponse and,
 * when the result really is one, passes its result list to the NewFriendView given at
 * construction. A failed request is only logged, so the view gets no call at all.
 */
package com.hyphenate.easeui.model;

import android.content.Context;

import app.user.ApplyListResponse;
import app.user.BaseResponse;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;
import app.util.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InviteMessageDao {

    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_GROUP_ID = "groupid";
    public static final String COLUMN_NAME_GROUP_Name = "groupname";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_REASON = "reason";
    public static final String COLUMN_NAME_STATUS = "status";
    public static final String COLUMN_NAME_ISINVITEFROMME = "isInviteFromMe";
    public static final String COLUMN_NAME_GROUPINVITER = "groupinviter";
    public static final String COLUMN_NAME_UNREAD_MSG_COUNT = "unreadMsgCount";
    public static final String COLUMN_SYSTEM_ID = "sys_id";
    public static final String COLUMN_NAME_INVITE_TOKEN = "inviteToken";
    /**
     * Must be non-null, because onResponse calls it directly with no check.
     */
    private NewFriendView newFriendView;

    public InviteMessageDao(Context context,NewFriendView newFriendView) {
        this.newFriendView=newFriendView;
    }

    // Loads the friend request list from the server and hands it to the view
    public void getMessagesList(){
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.applyListUrl, 1,null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exception text is logged; the view is not told, so nothing it shows
                // changes on failure.
                LogUtils.ajax("请求好友申请列表失败",e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp's string() reads the whole body and can be consumed only once, so the
                // body is read a single time here and handed straight to the parser.
                BaseResponse mResponse = ApiConfig.parseJSON(response.body().string(), ApplyListResponse.class);
                // Any other parsed result, including the code -1 error response, is dropped without calling the view.
                if (mResponse instanceof ApplyListResponse) {
                    newFriendView.getMessagesList(((ApplyListResponse) mResponse).getResult());
                }
            }
        });
    }

}
