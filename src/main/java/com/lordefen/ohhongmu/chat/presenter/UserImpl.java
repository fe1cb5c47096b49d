/*
 * Serves the user profile view: finding a user by QR code or account, sending a friend application
 * and toggling the star mark on a friend. Each request posts through HttpRequestManager and
 * reports a code to IUserInfoView, "1" for success, with an Object that holds a user or a message
 * string depending on the path, so the view must check the code before casting. getUserInfo first
 * tries the local friend store, so a known friend answers with no network request. addFriend also
 * answers through getUserInfo, so one view callback serves lookups and applications, while the
 * star toggle has its own favoriteResult.
 */
package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.ohhongmu.chat.view.iview.IUserInfoView;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.BaseResponse;
import app.user.ModelResponse;
import app.user.SearchUserFriendResponse;
import app.user.UserInfo;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UserImpl implements UserPersenter {

    private IUserInfoView iView;

    public UserImpl(IUserInfoView iView) {
        this.iView = iView;
    }

    @Override
    public void getUserInfoByQRCode(String qrCode) {
        // Asks the scan endpoint for a user, sending the scanned text as qr_code.
        HashMap<String,Object> params = new HashMap<>();
        params.put("type","user");
        params.put("qr_code",qrCode);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.qrCodeScanUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("获取群组信息失败",e.toString());
                // A network failure gives "error" and the exception text.
                iView.getUserInfo("error",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse baseResponse = ApiConfig.parseJSON(response.body().string(), SearchUserFriendResponse.class);

                // If parseJSON returns another type, the view hears nothing.
                if(baseResponse instanceof SearchUserFriendResponse){
                    SearchUserFriendResponse searchUserFriendResponse = (SearchUserFriendResponse) baseResponse;
                    if(searchUserFriendResponse.getCode().equals("1")){
                        iView.getUserInfo(searchUserFriendResponse.getCode(),searchUserFriendResponse.getResult());
                    } else {
                        // Any other code is reported with the generic busy message, not the
                        // server's own text.
                        iView.getUserInfo(searchUserFriendResponse.getCode(),ApiConfig.busyMessage);
                    }
                }
            }
        });
    }

    @Override
    public void getUserInfo(String type, String account) {
        // Only type "account" may be served from the local friend store; any other type, or a
        // miss, goes to the server.
        if ("account".equals(type)) {
            UserInfo userInfo = UserFriendEventHelper.getInstance().getUserByID(account);
            if (userInfo != null) {
                // A cached friend is reported as code "1" and the method returns before any
                // request.
                iView.getUserInfo("1",userInfo);
                return;
            }
        }

        HashMap<String,Object> params = new HashMap<>();
        // Whatever type was passed, the request posts the value under "account".
        params.put("account",account);
        LogIM.INSTANCE.i("获取用户信息",account);

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.imUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is logged and reports code "error" with the exception text.
                LogIM.INSTANCE.e("获取用户信息失败",e.toString());
                iView.getUserInfo("error",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse baseResponse = ApiConfig.parseJSON(response.body().string(), SearchUserFriendResponse.class);

                if(baseResponse instanceof SearchUserFriendResponse){
                    // A SearchUserFriendResponse passes its code and user even when the code is
                    // not "1".
                    iView.getUserInfo(baseResponse.getCode(),((SearchUserFriendResponse) baseResponse).getResult());
                } else {
                    // Any other type is cast to ModelResponse and its message is sent in place of
                    // a user.
                    iView.getUserInfo(baseResponse.getCode(),((ModelResponse)baseResponse).getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void addFriend(String targetId, String message) {
        LogIM.INSTANCE.d("请求添加好友id",targetId);
        HashMap<String,Object> params = new HashMap<>();
        // The target id and greeting go with type "friend" to the application endpoint.
        params.put("target_id",targetId);
        params.put("message",message);
        params.put("type","friend");
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.applyUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure comes back through getUserInfo with a message string, just as a
                // lookup failure does.
                iView.getUserInfo("error",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // The server's code and message are passed through unchanged.
                iView.getUserInfo(modelResponse.getCode(),modelResponse.getResult().getMsg());
            }
        });
    }

    @Override
    public void editFavorite(String account) {
        HashMap<String,Object> params = new HashMap<>();
        // Only the account is posted; no on or off value is sent.
        params.put("account",account);

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.setStarFriendUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Star results go to favoriteResult, not getUserInfo.
                iView.favoriteResult("error",e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // The server's code and message are passed through unchanged.
                iView.favoriteResult(modelResponse.getCode(),modelResponse.getResult().getMsg());
            }
        });
    }
}
