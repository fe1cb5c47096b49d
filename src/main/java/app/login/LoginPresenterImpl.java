/*
 * Runs the login flow for a ForgetCodeView: it requests SMS codes, logs in by SMS code, password
 * or third-party code, fetches the IM account name and signature, and finally signs into the IM
 * service. All three login routes share one success path: they store the "sdkGroupId" and
 * "mbcore-auth-token" preferences and call getUserSig. getUserSig either saves the IM credentials
 * and reports login "1", or, when the reply asks for a redirect, loads a guest profile and reports
 * through loginChat instead. loginChat reads the credentials getUserSig wrote, and newUserFlag
 * carries state from loginByOther into loginChat.
 */
package app.login;

import android.util.Log;

import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.service.ChatService;
import com.lordefen.basemodule.service.LoginCallback;
import com.lordefen.loginmodule.view.ForgetCodeView;
import com.hyphenate.easeui.utils.IMHelper;

import app.net.request.HttpRequestManager;
import app.user.ActionInfo;
import app.user.BaseResponse;
import app.user.MessageResponse;
import app.user.ModelResponse;
import app.user.SearchUserFriendResponse;
import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginPresenterImpl implements LoginPresenter {

    private static final String tag = "/LoginPresenterImpl";
    private ForgetCodeView loginView;
    /**
     * Holds is_new from the last successful third-party login, and loginChat reports "3" instead
     * of "1" when it equals 1. Only loginByOther sets it, so it keeps its last value across later
     * code or password logins on the same instance.
     */
    private int newUserFlag = 0;
    ChatService chatService;

    public LoginPresenterImpl(ForgetCodeView iLoginView) {
        this.loginView = iLoginView;
    }

    /**
     * Asks smsUrl to send a code to the number with the fixed scene "testAuth";
     * PhonePresenterImpl.getForgetCode uses the same endpoint with other scenes.
     */
    @Override
    public void getCode(String phone) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile",phone);
        params.put("scene", "testAuth");

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.smsUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取短信验证码失败",e.toString());
                loginView.getCode("error", ApiConfig.busyMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                // On status "1" the view gets the fixed string "60" in place of the server
                // message. Any other status passes the server's code and message through.
                if(modelResponse.getCode().equals("1")){
                    loginView.getCode(modelResponse.getCode(),"60");
                }else{
                    loginView.getCode(modelResponse.getCode(), modelResponse.getResult().getMsg());
                }

            }
        });
    }

    @Override
    public void loginByCode(String phone, String code) {
        // code must be non-null.
        if (code.equals("")) {
            // An empty code is rejected locally with status "0" and a prompt, and no request is
            // sent.
            loginView.login("0", "请输入验证码");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile",phone);
        params.put("captcha",code);

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.loginUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("登录失败",e.toString());
                loginView.getCode("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                if(modelResponse.getCode().equals("1")){

                    ActionInfo action = modelResponse.getResult().getAction();
                    // A success reply without an action block is reported as "-1" with the busy
                    // message, and nothing is stored or fetched.
                    if (action == null) {
                        loginView.login("-1", ApiConfig.busyMessage);
                        return;
                    }

                    String sdkGroupId = action.getIm();
                    PreferenceHelper.getInstance().setValueToPreferences("sdkGroupId", sdkGroupId);

                    LogUtils.ajax("ahth_token 获取成功", "");
                    // The auth token is written before getUserSig starts, so it is already in
                    // preferences when that follow-up request is built.
                    PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", modelResponse.getResult().getAuth_token());

                    getUserSig();

                }else{
                    loginView.login(modelResponse.getCode(), modelResponse.getResult().getMsg());
                }
            }
        });


    }

    /**
     * Follows the same flow as loginByCode, but posts account and pwd to loginByPwdUrl with 1
     * instead of 0 as the second argument, and does no local check for an empty password.
     */
    @Override
    public void loginByPsd(String phone, String psd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account",phone);
        params.put("pwd",psd);

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.loginByPwdUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("登录失败",e.toString());
                loginView.getCode("error", ApiConfig.busyMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                if(modelResponse.getCode().equals("1")){

                    ActionInfo action = modelResponse.getResult().getAction();
                    if (action == null) {
                        loginView.login("-1", ApiConfig.busyMessage);
                        return;
                    }

                    String sdkGroupId = action.getIm();
                    PreferenceHelper.getInstance().setValueToPreferences("sdkGroupId", sdkGroupId);

                    LogUtils.ajax("ahth_token 获取成功", "");
                    PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", modelResponse.getResult().getAuth_token());

                    getUserSig();

                }else{
                    loginView.login(modelResponse.getCode(), modelResponse.getResult().getMsg());
                }

            }
        });


    }

    /**
     * Fetches the IM account name and signature. On status "1" it saves both under
     * CommonKeys.accountName and CommonKeys.userSig and calls login("1", null) on the view.
     */
    @Override
    public void getUserSig() {

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.signUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取userSig失败",e.toString());
                loginView.getCode("error", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse baseResponse = ApiConfig.parseJSON(response.body().string(), MessageResponse.class);

                // The instanceof check guards the casts below. Any reply that parseJSON does not
                // return as a MessageResponse is reported as a failed signature fetch.
                if (baseResponse instanceof MessageResponse){
                    if (baseResponse.getCode().equals("1")) {
                        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.accountName, ((MessageResponse)baseResponse).getResult().getAccount());
                        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.userSig, ((MessageResponse)baseResponse).getResult().getSign());

                        loginView.login("1",null);

                    } else {
                        // On a non-"1" status, a result whose redirect equals 1 switches to the
                        // guest profile. A missing result or any other redirect value is reported
                        // as login "error".
                        if (((MessageResponse)baseResponse).getResult() != null && ((MessageResponse)baseResponse).getResult().getRedirect() == 1) {
                            loginAsGuest();
                        } else {
                            loginView.login("error", "获取userSig失败");
                        }
                    }
                }else{
                    loginView.login("error", "获取userSig失败");
                }
            }
        });
    }

    /**
     * Loads a guest profile from getUserUrl, saves its name and avatar under the tourist keys, and
     * sets the int preference "is_logining" to 2. Unlike the other routes, its outcome reaches the
     * view through loginChat: "1" on success and "error" otherwise.
     */
    private void loginAsGuest() {

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.getUserUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取游客信息失败",e.toString());
                loginView.loginChat("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                BaseResponse baseResponse = ApiConfig.parseJSON(response.body().string(), SearchUserFriendResponse.class);

                if (baseResponse instanceof  SearchUserFriendResponse){

                    if (baseResponse.getCode().equals("1")){
                        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.touristName, ((SearchUserFriendResponse)baseResponse).getResult().getName());
                        PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.touristAvatar, ((SearchUserFriendResponse)baseResponse).getResult().getAvatar());

                        PreferenceHelper.getInstance().setValueToInt("is_logining", 2);

                        loginView.loginChat("1", null);
                    } else {
                        loginView.loginChat("error", null);
                    }

                } else {
                    loginView.loginChat("error", null);
                }
            }
        });
    }

    //调用登录SDK
    @Override
    public void loginChat() {

        // If getUserSig has not stored the credentials, both values default to empty strings and
        // are passed to the IM login as they are.
        PreferenceHelper instance = PreferenceHelper.getInstance();
        String accountName = instance.getValueFromPreferences(CommonKeys.accountName,"");
        String usersig = instance.getValueFromPreferences(CommonKeys.userSig,"");

        IMHelper.getInstance().login(accountName, usersig, new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                LogUtils.im("IM登录结果","成功");

                ApiConfig.requestBaseUrl();
                // The outcome codes are "3" for a new third-party user, "1" for any other
                // successful IM login and "0" when the IM login fails.
                if (newUserFlag == 1) {
                    loginView.loginChat("3",null);
                } else {
                    loginView.loginChat("1",null);
                }
            }

            @Override
            public void onLoginFailed() {
                loginView.loginChat("0",null);
            }
        });
    }

    /**
     * The response argument is only logged. Only wxcode is sent to wxCallbackUrl, as the "code"
     * parameter.
     */
    @Override
    public void loginByOther(String response, String wxcode) {

        Log.e("mbc_default", "response = " + response);

        HashMap<String, Object> params = new HashMap<>();
        params.put("code",wxcode);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.wxCallbackUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("wx登录失败",e.toString());
                loginView.getCode("error", e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                if (modelResponse.getCode().equals("1")) {

                    // is_new is recorded before the action check, so newUserFlag changes even when
                    // the reply lacks an action and the login stops there. For example, is_new 1
                    // with an action present leads, after getUserSig and loginChat, to status "3".
                    newUserFlag = modelResponse.getResult().getIs_new();/*is_new，是否新用户*/
                    ActionInfo action = modelResponse.getResult().getAction();
                    if (action == null) {
                        loginView.login("-1", ApiConfig.busyMessage);
                        return;
                    }

                    String sdkGroupId = action.getIm();
                    PreferenceHelper.getInstance().setValueToPreferences("sdkGroupId", sdkGroupId);

                    LogUtils.ajax("auth_token 获取成功", "");
                    PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", modelResponse.getResult().getAuth_token());
                    getUserSig();


                }else{
                    // A failed third-party login always shows the busy message instead of the
                    // server's message.
                    loginView.login(modelResponse.getCode(), ApiConfig.busyMessage);
                }
            }
        });

    }
}
