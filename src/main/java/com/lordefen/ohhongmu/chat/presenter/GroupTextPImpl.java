/*
 * Handles the group text screens: editing one group field on the server, showing the group notice
 * from local data, and sending a text message into the group chat through the IM SDK. An edit
 * changes the local group store through GroupEventHelper only after a "1" reply, so local data
 * follows the server. The view hears the edit outcome on both network failure and any reply, with
 * the key passed back so it knows which field the answer belongs to. Callbacks go to
 * IGroupTextView on the thread that runs them.
 */
package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.ohhongmu.chat.view.iview.IGroupTextView;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.utils.GroupEventHelper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import app.user.GroupInfo;
import app.user.ModelResponse;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GroupTextPImpl implements GroupTextPresenter {

    private IGroupTextView iGroupTextView;

    public GroupTextPImpl(IGroupTextView iGroupTextView) {
        this.iGroupTextView = iGroupTextView;
    }

    @Override
    public void changeGroupInfo(final String groupId, final String key, final String value) {

        // key is sent as the field "type" and value as its new content; all three arguments are
        // final for use in the callback.
        HashMap<String, Object> params = new HashMap<>();
        params.put("target", groupId);
        params.put("type", key);
        params.put("value", value);
        LogIM.INSTANCE.d("请求修改群信息", "target: " + groupId + " type : " + key + " value ： " + value);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupEditUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("修改群信息失败", e.toString());
                // A network failure reports code "0" with ApiConfig's busy message and the same
                // key.
                iGroupTextView.changeResult(ApiConfig.busyMessage, "0", key);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The cast relies on parseJSON returning a ModelResponse for this reply.
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                if (modelResponse.getCode().equals("1")) {
                    // Only on success is the local group record changed, with the same key and
                    // value that were sent.
                    GroupEventHelper.getInstance().updateGroupInfo(groupId, key, value);
                }
                // Success or not, the view gets the server message, the code and the key.
                iGroupTextView.changeResult(modelResponse.getResult().getMsg(), modelResponse.getCode(), key);
            }
        });
    }

    @Override
    public void showNotice(String groupId) {
        // The notice as the local group list holds it.
        GroupInfo group = GroupEventHelper.getInstance().getGroupInfo(groupId);
        // If the group is not in the local list, the view is not called.
        if (group != null) {
            iGroupTextView.showNotice(group.getGroup_notice());
        }
    }


    /**
     * Sends messageText to the group whose id is groupId as a text message, which every member
     * receives; the view hears the text with code 1 once it is sent, else the error with 0.
     */
    @Override
    public void sendTextNoticeMessage(ArrayList<String> receiverArray, final String messageText, String groupId) {
        // The message carries one text element holding messageText.
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(messageText);
        message.addElement(elem);
        // getConversation gives the group conversation for groupId, and sendMessage answers
        // through the value callback below.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                // The view gets the error text s with status 0; the numeric code i is not passed
                // on.
                iGroupTextView.sendNoticeResult(s, 0);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // On success the view gets back the text it sent, not the sent message object.
                iGroupTextView.sendNoticeResult(messageText, 1);
            }
        });
    }

}
