/*
 * Carries out the account settings actions for a PasswordView. Each network action posts a form
 * map through HttpRequestManager, parses the reply body, and hands its code plus a message or data
 * back to the view; a network failure hands over the code "error" and the exception text instead.
 * accountInfo works offline, reading the stored login state and taking the user info from
 * UserFriendEventHelper. Where the code checks a reply, "1" means success.
 */
package app.mine.account;

import android.widget.Toast;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.minemodule.setting.view.PasswordView;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.net.request.HttpRequestManager;
import app.user.AccountStatusInfo;
import app.user.BaseResponse;
import app.user.ModelResponse;
import app.user.UserDetailResponse;
import app.user.UserInfo;

import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 *
 * 账户设置prsenter
 */

public class AccountSettingPresenter implements AccountSettingContract {

    /**
     * Receives every result; each callback below reports back to it.
     */
    private PasswordView view;

    public AccountSettingPresenter(PasswordView view) {
        this.view = view;
    }

    @Override
    public void accountInfo() {
        // is_logining 1 passes the helper's user info, 2 passes null, and any other value,
        // including the default 0 when unset, only shows a short toast and never calls the view.
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining", 0) == 1) {
            UserInfo userInfo = UserFriendEventHelper.getInstance().getMyInfo();
            view.accountInfo(userInfo);
        } else if (PreferenceHelper.getInstance().getValueFromInt("is_logining", 0) == 2) {
            view.accountInfo(null);
        } else {
            Toast.makeText(MBCApplication.getContext(), "未登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getUserInfoStatus() {
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.getUserInfoUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("验证密码状态失败", e.toString());
                view.checkPwdStatus("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // parseJSON can return UserDetailResponse or ModelResponse. An error reply
                // {code, result{msg}} parses as UserDetailResponse too: then only its message goes on.
                BaseResponse baseResponse = ApiConfig.parseJSON(response.body().string(), UserDetailResponse.class);
                if (baseResponse instanceof UserDetailResponse) {
                    AccountStatusInfo info = ((UserDetailResponse) baseResponse).getResult();
                    view.checkPwdStatus(baseResponse.getCode(), baseResponse.getCode().equals("1") ? info : info.getMsg());
                } else {
                    // For the other reply type only the message inside its result reaches the
                    // view.
                    view.checkPwdStatus(baseResponse.getCode(), ((ModelResponse) baseResponse).getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void confirmOldPsd(final String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("password", password);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.confirmPwdUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("验证密码失败", e.toString());
                view.confirmOldPsd("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                if (modelResponse.getCode().equals("1")) {
                    // On success the view gets back the password that passed the check, not a
                    // message.
                    view.confirmOldPsd(modelResponse.getCode(), password);
                } else {
                    view.confirmOldPsd(modelResponse.getCode(), modelResponse.getResult().getMsg());
                }
            }
        });
    }

    @Override
    public void settingPsd(String password, String repeat_password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("password", password);
        map.put("repeat_password", repeat_password);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.setPasswordUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("设置密码失败", e.toString());
                view.setPassword("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                view.setPassword(modelResponse.getCode(), modelResponse.getResult().getMsg());
            }
        });
    }

    @Override
    public void resetPsd(String password, String repeat_password, String old_password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("password", password);
        map.put("repeat_password", repeat_password);
        map.put("old_password", old_password);
        // Same endpoint as settingPsd; the added old_password field is what sets this request
        // apart.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.setPasswordUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("设置密码失败", e.toString());
                view.setPassword("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // Code and message go to the view unchecked, so the view decides what counts as
                // success.
                view.setPassword(modelResponse.getCode(), modelResponse.getResult().getMsg());
            }
        });

    }

    @Override
    public void bindWeChat(String code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.weixinBindUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("绑定手机号失败", e.toString());
                // A network failure reports the code "0" rather than "error", and on a reply only
                // its code reaches the view.
                view.bindWeChat("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                view.bindWeChat(modelResponse.getCode());
            }
        });

    }
}
