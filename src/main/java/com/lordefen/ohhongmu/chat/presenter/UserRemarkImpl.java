/*
 * Sends a friend's new remark or labels to the server as POST requests and reports each outcome to
 * the IUserRemark view given to the constructor. Both methods put the friend id under "target",
 * post through HttpRequestManager, and in the callback parse the body as ModelResponse, where code
 * "1" means success. On success the view gets back the submitted value. Otherwise it gets the
 * server's code and message, or "error" with the IOException text.
 */
package com.lordefen.ohhongmu.chat.presenter;

import android.util.Log;

import com.lordefen.ohhongmu.chat.view.iview.IUserRemark;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.ModelResponse;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UserRemarkImpl implements UserRemarkPresenter {

    private IUserRemark iUserRemark;

    private static final String TAG = "UserRemarkImpl";

    public UserRemarkImpl(IUserRemark iUserRemark) {
        this.iUserRemark = iUserRemark;
    }

    @Override
    public void saveUserRemark(String user_id, String userRemark) {
        Log.e(TAG, "save_remark user_id = " + user_id + " remark = " + userRemark);

        HashMap<String, Object> map = new HashMap<>();
        map.put("target", user_id);
        map.put("remark", userRemark);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.friendsRemarkUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("修改好友备注失败", e.toString());

                // Uses the fixed code "error" so the view can tell a network failure from a code
                // the server returned.
                iUserRemark.remarkResult("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // Code "1" means the server saved the remark
                if (modelResponse.getCode().equals("1")) {
                    iUserRemark.remarkResult("1", userRemark);
                    // Only on success is the new remark also published through
                    // UserFriendEventHelper, keyed by user id and the field name "remark", after
                    // the view has been told.
                    UserFriendEventHelper.getInstance().updateUserInfo(user_id, "remark", userRemark);
                } else {
                    iUserRemark.remarkResult(modelResponse.getCode(), modelResponse.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void saveUserLabel(String userId, String label) {
        // label joins the label names with commas; the friend is put in exactly these labels.
        HashMap<String, Object> map = new HashMap<>();
        map.put("target", userId);
        map.put("labels", label);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.friendLabelUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("设置好友标签失败", e.toString());
                iUserRemark.labelResult("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // Same result rule as saveUserRemark in one call: code "1" returns the submitted
                // label string and any other code returns the server's message. No friend event is
                // published for labels.
                iUserRemark.labelResult(modelResponse.getCode(), modelResponse.getCode().equals("1") ? label : modelResponse.getResult().getMsg());
            }
        });
    }
}
