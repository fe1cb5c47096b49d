/*
 * Runs the SMS-code step that follows the phone-number screen, either to reset a password or, when
 * the type extra is "login" or "bind", to bind the phone. It reads the phone, type and countdown
 * length from the launching intent, and a countdown keeps the resend link disabled until it runs
 * out. Submitting calls either presenter.bindPhone or presenter.confirmCode, and the view
 * callbacks handle the replies. A confirmed code opens the password reset with a pass token. A
 * successful bind stores the new auth token, fetches an IM account and signature over HTTP, logs
 * into IM and ends in loginIM, while the static forget_phone screen is finished so it does not
 * stay behind.
 */
package com.lordefen.loginmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.ViewStyles;
import com.lordefen.basemodule.service.LoginCallback;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.hyphenate.easeui.utils.IMHelper;

import app.login.PhonePresenter;
import app.login.PhonePresenterImpl;
import app.net.request.HttpRequestManager;
import app.user.AuthResponse;
import app.user.BaseModel;
import app.user.BaseResponse;
import app.user.MessageResponse;
import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;
import com.lordefen.ohhongmu.R;
import com.umeng.analytics.MobclickAgent;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements both IPhoneView and ForgetCodeView, so several callbacks it does not use (getCode,
 * login, getUnread, loginByOther) are left empty.
 */
public class ForgetPsdCodeActivity extends BaseActivity implements IPhoneView,ForgetCodeView {

    EditText codeInput;
    TextView resendView;
    TextView titleView;
    Button nextButton;
    TextView hintView;
    private final static String TAG = "ForgetPsdCodeActivity";
    String phone;
    String type;
    CodeCountDownTimer countDownTimer;
    /**
     * Countdown length in seconds. It comes from the "time" extra, which defaults to 0, and is
     * later replaced by the server value when a code is resent.
     */
    int time;
    PhonePresenter presenter = new PhonePresenterImpl(this);

    public static Intent getInstance(Activity activity) {

        return new Intent(activity, ForgetPsdCodeActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forget_psd_phone_layout);
        titleView = (TextView) findViewById(R.id.title_name);
        time = getIntent().getIntExtra("time", 0);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        // A null or empty type falls to the password-reset title. The equals calls are ordered so
        // a null type never dereferences.
        if((!TextUtils.isEmpty(type)&&type.equals("login"))||"bind".equals(type)){
            titleView.setText(getString(R.string.bind_phone));
        }else{
            titleView.setText(getString(R.string.sms_forget_psd));
        }
        View view = findViewById(R.id.title_back);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        codeInput = (EditText) findViewById(R.id.psd_phone);
        codeInput.setHint(getString(R.string.input_sms_code));
        hintView = (TextView) findViewById(R.id.psd_hint);
        resendView = (TextView) findViewById(R.id.verification_code_send_again);
        ViewStyles.enableColor(resendView);
        hintView.setText(getString(R.string.you_will_receive_a_message));
        resendView.setVisibility(View.VISIBLE);
        nextButton = (Button) findViewById(R.id.psd_phone_sure);
        ViewStyles.btnBigStates(nextButton);
        // Converts seconds to milliseconds and ticks once per second; for example, time 60 gives a
        // 60000 ms countdown.
        countDownTimer = new CodeCountDownTimer(time * 1000, 1000, resendView);
        countDownTimer.start();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-enables the button on every edit, which also lets the user retry after
                    // execute disabled it.
                    nextButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Picks the same bind-or-reset branch as the title in onCreate, then disables the button so
     * repeated taps do not send a second request until the code is edited.
     */
    public void execute(View view) {
        String code = codeInput.getText().toString();
        if ((!TextUtils.isEmpty(type)&&type.equals("login"))||"bind".equals(type)){
            presenter.bindPhone(phone,code,type);
            nextButton.setEnabled(false);
        }else{
        presenter.confirmCode(phone, code);
        nextButton.setEnabled(false);
        }
    }

    @Override
    public void getCode(String result, String data) {

    }

    @Override
    public void getForgetCode(final String result, final String data) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.equals("1")) {
                    showToast("验证码已发送到您的手机上，请注意查收");
                    // For result "1", data must be a decimal integer of seconds, or
                    // Integer.valueOf throws NumberFormatException.
                    time = Integer.valueOf(data);
                    // A new timer runs the countdown from the length the server returned.
                    countDownTimer.cancel();
                    // For example, data "90" gives a 90000 ms countdown.
                    countDownTimer = new CodeCountDownTimer(time * 1000, 1000, resendView);
                    countDownTimer.start();

                } else if (result.equals("0")) {
                    showToast(data);
                } else {
                    Log.e(TAG, data);
                    showToast(ApiConfig.busyMessage);
                }
            }
        });
    }

    /**
     * For state "1" the message is the pass token the reset screen needs, and the phone is saved
     * to preferences first. The phone-entry screen, if still alive, is finished along with this
     * one so back does not return to either.
     */
    @Override
    public void confirmCode(String state , String message) {
        if (state.equals("1")){
            PreferenceHelper.getInstance().setValueToPreferences("phone",phone);
            startActivity(ResetPsdActivity.getInstance(this).putExtra("pass_token",message));
            // Checks for null because the phone screen clears forget_phone in its own onDestroy.
            if(ForgetPsdPhoneActivity.forget_phone != null){
             ForgetPsdPhoneActivity.forget_phone.finish();
         }
            finish();

        } else if (state.equals("0")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(message);

                }
            });

        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, message);
                    showToast(ApiConfig.busyMessage);
                }
            });

        }

    }

    @Override
    public void login(String state , String message) {

    }

    /**
     * The message is cast to BaseModel in both branches, so any other type throws
     * ClassCastException. On success the auth token is stored before the IM login starts.
     */
    @Override
    public void bindMobile(String state, final Object message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(state.equals("1")){
                    String authToken = ((BaseModel)message).getAuth_token();
                    PreferenceHelper.getInstance().updateAuthToken(authToken);
                    loginWithUserSig();



                }else{
                    Toast.makeText(ForgetPsdCodeActivity.this,((BaseModel)message).getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void getUnread(String status, Object info) {

    }

    @Override
    public void loginByOther(String status, Object msg ,String type) {

    }

    /**
     * Dismisses the loading dialog first. A perfect flag of "1" routes to the profile-completion
     * screen; any other value marks the profile complete and opens the main screen. A failed
     * status shows the busy message and keeps this screen open.
     */
    @Override
    public void loginChat(String status, final String perfect) {
        LoadingDialog.dismiss(this);
        if (status.equals("1")){
            if (perfect.equals("1")){
                // Reports the sign-in with the stored user id, which defaults to "0" when none is
                // saved.
                MobclickAgent.onProfileSignIn(PreferenceHelper.getInstance().getValueFromPreferences("user_id","0"));
                ARouter.getInstance().build("/base/ImprovePersonActivity").navigation();
                if(ForgetPsdPhoneActivity.forget_phone != null){
                    ForgetPsdPhoneActivity.forget_phone.finish();
                }
                finish();
            }else{
                PreferenceHelper.getInstance().setValueToBoolean("user_perfect",true);
                ARouter.getInstance().build("/app/MainActivity").navigation();
                if(ForgetPsdPhoneActivity.forget_phone != null){
                    ForgetPsdPhoneActivity.forget_phone.finish();
                }
                finish();
            }

        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, perfect);
                    Toast.makeText(ForgetPsdCodeActivity.this,ApiConfig.busyMessage,Toast.LENGTH_SHORT).show();
                }
            });

        }

    }
    /**
     * Shows whole seconds by integer division. For example, 59500 ms left shows 59 s, and the view
     * stays disabled until onFinish re-enables it.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        TextView textView;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onFinish() {
            textView.setText(getString(R.string.retrieve_a_message_code));
            textView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            textView.setText(getString(R.string.retrieve_a_message_code) + '(' + millisUntilFinished / 1000 + " s" + ')');
            textView.setEnabled(false);
        }
    }
    /**
     * Every failure path, including a network error, a response code other than "1" and a failed
     * IM login, ends in loginIM("0"). The account and signature are saved to preferences before
     * the IM login. loginIM posts to the UI thread itself, so it can be called from these
     * callbacks.
     */
    private void loginWithUserSig() {

        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.signUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取userSig失败", e.toString());
                loginIM("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole response body as a string before parsing.
                String json = response.body().string();
                BaseResponse baseResponse = ApiConfig.parseJSON(json, MessageResponse.class);
                if (baseResponse.getCode().equals("1")) {
                    AuthResponse result = ((MessageResponse) baseResponse).getResult();

                    PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.accountName, result.getAccount());
                    PreferenceHelper.getInstance().setValueToPreferences(CommonKeys.userSig, result.getSign());
                    IMHelper.getInstance().login(result.getAccount(), result.getSign(), new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            loginIM("1");

                        }

                        @Override
                        public void onLoginFailed() {
                            loginIM("0");

                        }
                    });
                } else {
                    loginIM("0");
                }

            }
        });
    }

    /**
     * "1" closes this screen, through loginChat (the main screen opens again) when the Chats tab
     * closed the main screen to bind. Any other status keeps it open and shows a bind-failure toast.
     */
    public void loginIM(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status.equals("1")){
                    if (getIntent().getBooleanExtra("reopenMain", false)) {
                        loginChat(status, "0");
                    } else {
                        finish();
                    }
                }else{
                    Toast.makeText(ForgetPsdCodeActivity.this,"绑定手机失败",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }
    /**
     * The reply arrives in getForgetCode, which restarts the countdown with the length the server
     * sent.
     */
    public void resend(View view) {
        presenter.getForgetCode(phone, type);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so it does not keep updating the resend view after the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * After the normal back handling, starts the home screen with CLEAR_TOP, which sends the app
     * to the background.
     */
    @Override
    public void onBackPressed() {
         super.onBackPressed();
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);


    }
}
