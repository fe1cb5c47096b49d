/*
 * Sends a password reset for a token and passes the outcome to an ISettingPasswordView through
 * settingPassword.
 */
package app.login;

import app.net.request.HttpRequestManager;
import app.user.ModelResponse;
import app.util.ApiConfig;
import app.util.LogUtils;

import com.lordefen.loginmodule.view.ISettingPasswordView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PasswordPresenterImpl implements ResetPasswordPresenter {

    private static final String tag = "SettingPsdImpl";
    private ISettingPasswordView passwordView;

    public PasswordPresenterImpl(ISettingPasswordView passwordView){
        this.passwordView = passwordView;
    }

    @Override
    public void setPassword(String pwd, String pwdRe) {
    }

    /**
     * Posts token, pwd and pwd_repeat to resetPasswordUrl without comparing the two passwords
     * locally. A network failure gives "error" with the exception text. Otherwise the server's
     * code and message go to the view unchanged.
     */
    @Override
    public void resetPassword(String token, String pwd, String pwdRe) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("pwd", pwd);
        params.put("pwd_repeat", pwdRe);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.resetPasswordUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("重置密码失败",e.toString());
                passwordView.settingPassword("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                passwordView.settingPassword(modelResponse.getCode(), modelResponse.getResult().getMsg());
            }
        });

    }
}
