/*
 * Drives the new-friend screen: accepting a friend application and fetching an applicant's
 * details, each as one POST through HttpRequestManager. Every callback hands back the position it
 * was called with, so the view can update the matching row even if replies return in another
 * order. Results go straight to INewFriendMsg on the thread that runs the callback.
 */
package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.ohhongmu.chat.view.iview.INewFriendMsg;
import com.lordefen.ohhongmu.utils.LogIM;

import app.user.BaseResponse;
import app.user.ModelResponse;
import app.user.SearchUserFriendResponse;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NewFriendMsgImpl implements NewFriendMagPresenter {

    private INewFriendMsg iNewFriendMsg;

    public NewFriendMsgImpl(INewFriendMsg iNewFriendMsg) {
        this.iNewFriendMsg = iNewFriendMsg;
    }

    @Override
    public void inviteResult(String applyId, final int position) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("id",applyId);
        // The handle value is fixed at 1 on every call; only applyId varies.
        params.put("handle",1);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.applyHandleUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("同意好友申请失败",e.toString());
                // A network failure reports code "0", the busy message and an empty account.
                iNewFriendMsg.inviteResult("0",ApiConfig.busyMessage,"",position);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                // Code, message and account go to the view together whatever the code, so the
                // reply must carry a result object even on failure.
                iNewFriendMsg.inviteResult(modelResponse.getCode(),modelResponse.getResult().getMsg(),modelResponse.getResult().getAccount(),position);

            }
        });
    }

    @Override
    public void getUserFriend(String account, final int position) {

        HashMap<String,Object> params = new HashMap<>();
        // Looks the user up by account on the IM user info endpoint.
        params.put("account",account);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.imUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("获取好友信息失败",e.toString());
                // A network failure gives code "error" and no user.
                iNewFriendMsg.userInfoResult("error",null,position);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse baseResponse = ApiConfig.parseJSON(response.body().string(), SearchUserFriendResponse.class);

                // A SearchUserFriendResponse passes on its own code, "1" when the user was found;
                // any other parsed type is treated as a ModelResponse carrying the error message.
                if(baseResponse instanceof SearchUserFriendResponse){
                    SearchUserFriendResponse searchUserFriendResponse = (SearchUserFriendResponse) baseResponse;
                    iNewFriendMsg.userInfoResult(searchUserFriendResponse.getCode(),searchUserFriendResponse.getResult(),position);
                } else {
                    ModelResponse modelResponse = (ModelResponse) baseResponse;
                    LogIM.INSTANCE.i("搜索好友失败",modelResponse.getResult().getMsg());
                    // Only the code reaches the view; the server message is logged, not shown.
                    iNewFriendMsg.userInfoResult(modelResponse.getCode(),null,position);
                }
            }
        });
    }
}
