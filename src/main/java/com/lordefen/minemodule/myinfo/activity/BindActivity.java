/*
 * Binds a phone number. The user requests an SMS code, then submits the number and code through a
 * PhoneBindPresenter. Its callbacks bindResult, getCode and loginIM each post their handling to
 * the UI thread. A successful bind stores the returned auth token and asks the presenter to log in
 * to IM; the activity finishes only when that reports "1". A successful code request starts a
 * 60-second countdown that locks the send button and phone field.
 */
package com.lordefen.minemodule.myinfo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordefen.basemodule.common.MyBaseActivity;

import app.mine.presenter.PhoneBindPresenter;
import app.mine.presenter.PhoneBindView;
import com.lordefen.ohhongmu.R;
import app.user.BaseModel;
import app.util.ApiConfig;
import app.util.PreferenceHelper;

/**
 * @description 绑定手机界面
 */
public class BindActivity extends MyBaseActivity implements View.OnClickListener,
       LoginBindView {

    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private Button bindButton;

    private PhoneBindView presenter;

    private SendCodeTimer mySendCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer touch views of a destroyed activity.
        if (mySendCodeTimer != null) {
            mySendCodeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.ed_phone);
        codeInput = (EditText) findViewById(R.id.ed_code);
        sendCodeButton = (Button) findViewById(R.id.btn_send_msg);
        bindButton = (Button) findViewById(R.id.btn_bind);
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        presenter = new PhoneBindPresenter(this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone text is read for both buttons; bind sends whatever the field holds at that
        // moment.
        String phoneStr = phoneInput.getText().toString();
        if (id == R.id.btn_send_msg) {
            if (phoneStr.isEmpty()) {
                showToast(getString(R.string.input_phone_numbers));
            } else {
                presenter.sendMessage(phoneStr);
            }
        } else if (id == R.id.btn_bind) {
            String codeStr = codeInput.getText().toString();
            if (codeStr.isEmpty()) {
                showToast(getString(R.string.login_input_ver_code_hint));
            } else {
                presenter.bind(phoneStr, codeStr);
            }
        }
    }

    @Override
    public void bindResult(final String result, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.equals("1")) {
                    // data is cast to BaseModel in both branches, so the presenter must pass one
                    // even on failure; a non-BaseModel would throw ClassCastException. On failure,
                    // its msg is shown.
                    String auth_token = ((BaseModel) data).getAuth_token();
                    PreferenceHelper.getInstance().updateAuthToken(auth_token);
                    presenter.loginIM();
                } else {
                    Toast.makeText(BindActivity.this, ((BaseModel) data).getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void getCode(final String result, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.equals("1")) {
                    Toast.makeText(BindActivity.this, getString(R.string.sms_has_sent), Toast.LENGTH_SHORT).show();
                    // The previous timer is cancelled before being replaced, so two countdowns
                    // never write the button at once.
                    if (mySendCodeTimer != null) {
                        mySendCodeTimer.cancel();
                    }
                    mySendCodeTimer = new SendCodeTimer(60000, 1000, sendCodeButton);
                    mySendCodeTimer.start();
                } else if (result.equals("0")) {
                    Toast.makeText(BindActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    //请求接口不成功响应
                    Log.e("mbc_default", message);
                    Toast.makeText(BindActivity.this, ApiConfig.busyMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void loginIM(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.equals("1")) {
                    finish();
                } else {
                    Toast.makeText(BindActivity.this, "绑定手机失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取验证码时间处理
    public class SendCodeTimer extends CountDownTimer {

        TextView textView;

        /**
         * As an inner class, the timer reaches the activity's sendCodeButton and phoneInput; the
         * Button passed in is the view whose label it rewrites.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval, Button view) {
            //millisInFuture在时间完成后启动一个回调。
            super(millisInFuture, countDownInterval);
            textView = view;
        }

        @Override
        public void onFinish() {
            // When time runs out, the button and phone field are unlocked and the original label
            // is restored.
            sendCodeButton.setEnabled(true);
            textView.setText(getString(R.string.to_obtain));
            textView.setTextSize(16);
            textView.setTextColor(Color.WHITE);
            phoneInput.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables both views again and shows the whole seconds left by integer
            // division. For example, 42500 ms remaining shows "42 s".
            sendCodeButton.setEnabled(false);
            textView.setText(millisUntilFinished / 1000 + " s");
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.login_nor));
            phoneInput.setEnabled(false);
        }
    }
}
