/*
 * Handles phone-number steps for an IPhoneView: requesting an SMS code for binding or password
 * recovery, confirming a code to get a reset token, and binding a number. Each method posts one
 * form request and gives the view a status code plus a payload. confirmCode also stores the token
 * it receives under the "pass_token" preference.
 */
package app.login;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.loginmodule.view.IPhoneView;

import app.net.request.HttpRequestManager;
import app.user.ModelResponse;
import app.util.ApiConfig;
import app.util.DeviceUtil;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PhonePresenterImpl implements PhonePresenter{

    private static final String tag = "LoginPresenterImpl";
    private IPhoneView phoneView;

    public PhonePresenterImpl(IPhoneView iPhoneView){
        this.phoneView = iPhoneView;
    }

    @Override
    public void getForgetCode(String phone,String scene) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile",phone);
        // The scene must be non-null. "bind" maps to "testBind" and "forget" to "testForget"; any
        // other value sends the request with no scene parameter at all.
        if (scene.equals("bind")) {
            params.put("scene", "testBind");
        } else if (scene.equals("forget")) {
            params.put("scene", "testForget");
        }
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.smsUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取短信验证码失败",e.toString());
                phoneView.getForgetCode("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                // The server's code and message are passed through whatever the status.
                phoneView.getForgetCode(modelResponse.getCode(), modelResponse.getResult().getMsg());

            }
        });

    }

    @Override
    public void confirmCode(final String phone, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile",phone);
        params.put("captcha",code);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.getResetTokenUrl, 0, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure here is reported as "error" with the exception text and is not
                // logged.
                phoneView.confirmCode("error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);

                // On status "1" the reset token is saved as "pass_token" and also given to the
                // view as the second argument. Any other status gives the view the server message.
                if(modelResponse.getCode().equals("1")){
                        String token = modelResponse.getResult().getToken();
                        PreferenceHelper.getInstance().setValueToPreferences("pass_token", token);

                    phoneView.confirmCode(modelResponse.getCode(),token);

                }else{
                    phoneView.confirmCode(modelResponse.getCode(), modelResponse.getResult().getMsg());

                }

            }
        });
    }

    @Override
    public void bindPhone(String phone,String code,String extra) {

        HashMap<String,Object> params = new HashMap<>();

        params.put("phone",phone);
        params.put("code",code);
        // Besides the number and code, the request sends the device MAC address from DeviceUtil
        // under "server_mbcore_client".
        params.put("server_mbcore_client",DeviceUtil.getMac(MBCApplication.getContext()));

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.mobileBindUrl
                ,1,params,new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.ajax("绑定手机号失败",e.toString());
                        phoneView.bindMobile("error", null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        ModelResponse modelResponse = (ModelResponse) ApiConfig.parseJSON(response.body().string(), ModelResponse.class);
                        // The view receives the whole parsed result object, not just its message.
                        // A network failure gives "error" with null instead.
                        phoneView.bindMobile(modelResponse.getCode(),modelResponse.getResult());

                    }
        });

    }
}
