/*
 * Drives phone binding for a LoginBindView: requesting an SMS code, submitting the phone and code,
 * and logging in to the IM service. Each method posts one request and reports through a view
 * callback with string codes: "error" or "0" on failure, otherwise the server's code. loginIM
 * first fetches the account and signature from the server, caches both in PreferenceHelper, and
 * then starts the IM login. Its result therefore arrives only after two asynchronous steps.
 */
package app.mine.presenter;

import com.hyphenate.easeui.utils.IMHelper;

import app.user.AuthResponse;
import app.user.BaseResponse;
import app.user.MessageResponse;
import app.user.ModelResponse;

import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.service.LoginCallback;
import com.lordefen.minemodule.myinfo.activity.LoginBindView;

import app.net.request.HttpRequestManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PhoneBindPresenter implements PhoneBindView {

    private LoginBindView view;

    public  PhoneBindPresenter(LoginBindView view) {
        this.view = view;
    }

    @Override
    public void bind(String phone, String code) {
        HashMap<String, Object> params  = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.mobileBindUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("绑定手机号失败", e.toString());
                // A network failure gives the view a null result, so bindResult must accept null
                // alongside the "error" code.
                view.bindResult("error", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse baseResp = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // The server's code and result are forwarded as they are, and the view decides
                // whether binding succeeded.
                view.bindResult(baseResp.getCode(), baseResp.getResult());
            }
        });
    }

    @Override
    public void sendMessage(String mobile) {
        HashMap<String, Object> params  = new HashMap<>();
        params.put("mobile", mobile);
        // 验证码场景：绑定手机
        params.put("scene", "testBind");
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.smsUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取短信验证码失败", e.toString());
                view.getCode("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse r = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // Only the server's code is forwarded; the second argument is always the fixed
                // string "60", and any server message is dropped.
                view.getCode(r.getCode(), "60");
            }
        });
    }

    @Override
    public void loginIM() {
        //获取签名后登录IM
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.signUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取userSig失败", e.toString());
                view.loginIM("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BaseResponse baseResponse = ApiConfig.parseJSON(response.body().string(), MessageResponse.class);
                // Any code other than "1" ends the flow with "0". That is the same value the view
                // gets for network and IM-login failures, so the view cannot tell these cases
                // apart.
                if (!baseResponse.getCode().equals("1")) {
                    view.loginIM("0");
                    return;
                }

                // The cast happens only after the code check passes, when the body is expected to
                // hold the account and signature.
                MessageResponse messageResponse  = (MessageResponse)baseResponse;
                AuthResponse authResponse = messageResponse.getResult();
                // Credentials are cached before the IM login starts, so they stay stored even if
                // onLoginFailed runs.
                PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.accountName, authResponse.getAccount());
                PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.userSig, authResponse.getSign());
                IMHelper.getInstance().login(authResponse.getAccount(), authResponse.getSign(), new LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        LogUtils.ajax("IM登录状态", "成功");
                        view.loginIM("1");
                    }

                    @Override
                    public void onLoginFailed() {
                        view.loginIM("0");
                    }
                });
            }
        });

    }
}
