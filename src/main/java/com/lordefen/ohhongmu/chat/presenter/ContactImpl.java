/*
 * Deletes a friend and counts the friend applications not yet accepted, each as one POST through
 * HttpRequestManager. Each callback reads the whole body, parses it with ApiConfig and reports a
 * code string to IContactView, where "1" means success. A successful delete also updates the local
 * contact and conversation stores before and after the view is told. Nothing here moves the
 * callbacks to the main thread, so the view is called on whatever thread runs them.
 */
package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.ohhongmu.chat.view.iview.IContactView;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.bean.MBCConversation;
import com.hyphenate.easeui.utils.ContactEventHelper;
import com.hyphenate.easeui.utils.ConversationEventHelper;
import com.hyphenate.easeui.utils.IMHelper;

import com.lordefen.ohhongmu.R;

import app.user.ApplyCountResponse;
import app.user.BaseResponse;
import app.user.ModelResponse;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ContactImpl implements ContactPresenter {
    private IContactView iContactView;

    public ContactImpl(IContactView iContactView) {
        this.iContactView = iContactView;
    }

    @Override
    public void deleteUser(final String userId) {
        // The friend id goes as "target"; userId is final so the callback can use it to update the
        // local stores on success.
        HashMap<String,Object> params = new HashMap<>();
        params.put("target",userId);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.friendDelUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the view is not told.
                LogIM.INSTANCE.e("删除好友失败",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The cast relies on parseJSON returning a ModelResponse for this reply.
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                // Code "1" is success. The local contact is removed before the view, which reloads
                // the list, is told; then the conversation is marked invalid.
                if(modelResponse.getCode().equals("1")){
                    ContactEventHelper.getInstance().deleteUser(userId);
                    iContactView.deleteUser(modelResponse.getCode(), MBCApplication.getInstance().getString(R.string.delete_success));
                    // Sets invalidConvr to "1" through ConversationEventHelper, then the lines
                    // below set the same flag on the MBCConversation object IMHelper holds, if
                    // there is one, so both agree.
                    ConversationEventHelper.getInstance().updateConversation(userId,
                            "invalidConvr","1");
                    MBCConversation conversation = IMHelper.getInstance().getMBCConversationByID(userId);
                    if(conversation != null){
                        conversation.setInvalidConvr(1);
                    }
                } else {
                    // Any other code reaches the view with the server's own message in place of
                    // the success string.
                    iContactView.deleteUser(modelResponse.getCode(), modelResponse.getResult().getMsg());
                }
            }
        });

    }

    @Override
    public void getUnAcceptApplyCount() {
        // No parameters of its own are posted.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.applyCountUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("获取未同意好友申请失败",e.toString());
                // Unlike deleteUser, a failure here reaches the view, with code "error" and no
                // count.
                iContactView.getUnAcceptApply("error",null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The raw JSON is logged before parsing, so it is on record even when parsing
                // fails.
                LogIM.INSTANCE.i("获取未同意好友申请成功",json);
                // parseJSON may hand back another BaseResponse subtype than the one requested, so
                // the type is checked before the cast below.
                BaseResponse newApplyResponse = ApiConfig.parseJSON(json, ApplyCountResponse.class);

                if(newApplyResponse.getCode().equals("1") && newApplyResponse instanceof  ApplyCountResponse){
                    // Both tests must pass: a reply with code "1" but parsed as another type still
                    // goes to the else branch and the view gets "1" with a null count.
                    iContactView.getUnAcceptApply(newApplyResponse.getCode(),((ApplyCountResponse)newApplyResponse).getResult());
                } else {
                    // Failed codes pass through unchanged with a null count.
                    iContactView.getUnAcceptApply(newApplyResponse.getCode(),null);
                }
            }
        });
    }
}
