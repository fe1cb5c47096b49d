/*
 * Runs the first step of the same flow, where the user enters an 11-digit phone number and
 * requests an SMS code with the type extra. On success it opens the code screen with a 60-second
 * countdown, the number, the type and all of its own intent extras, then finishes. The static
 * forget_phone lets the code screen finish this one, and onDestroy clears it only when it still
 * points to this instance.
 */
package com.lordefen.loginmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.ViewStyles;

import app.login.PhonePresenter;
import app.login.PhonePresenterImpl;
import app.util.ApiConfig;
import com.lordefen.ohhongmu.R;

@Route(path = "/login/ForgetPsdPhoneActivity")
public class ForgetPsdPhoneActivity extends BaseActivity implements IPhoneView{

    EditText phoneInput;
    TextView sendView;
    TextView titleView;
    private final static String TAG = "ForgetPsdPhoneActivity";
    int time;
    PhonePresenter presenter;
    /**
     * Static handle to the live instance. It is set in onCreate, read by the code screen, and
     * cleared in onDestroy.
     */
    public static Activity forget_phone;
    String type;
    /**
     * Set in execute just before the code request is sent.
     */
    String sentPhone;
    TextView bindHintView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new PhonePresenterImpl(this);
        setContentView(R.layout.forget_psd_phone_layout);
        titleView = (TextView) findViewById(R.id.title_name);
        bindHintView = (TextView) findViewById(R.id.tv_bind_hint);
        type = getIntent().getStringExtra("type");
        // Types "login" and "bind" show the bind title and the bind hint. Any other type,
        // including null, shows the password-recovery title and hides the hint.
        if((type!=null&&type.equals("login"))||"bind".equals(type)){
            titleView.setText(getString(R.string.bind_phone));
            bindHintView.setVisibility(View.VISIBLE);
        }else{
            titleView.setText(getString(R.string.retrieve_password));
            bindHintView.setVisibility(View.GONE);
        }
        forget_phone = this;
        View view = findViewById(R.id.title_back);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back arrow returns to the login screen with type "pass" instead of the
                // previous screen.
                startActivity(LoginActivity.newInstance(ForgetPsdPhoneActivity.this).putExtra("type", "pass"));
                finish();
            }
        });
        final Button nextButton = (Button) findViewById(R.id.psd_phone_sure);
        ViewStyles.btnBigStates(nextButton);
        phoneInput = (EditText) findViewById(R.id.psd_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked. Exactly 11 characters enables the button, so 10 or
                // 12 disables it.
                if (s.length() == 11) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
    public static Intent getInstance(Activity activity) {

        return new Intent(activity, ForgetPsdPhoneActivity.class);
    }


    public void execute(View view) {
        final String phone = phoneInput.getText().toString();
        sentPhone = phone;
        // The reply arrives in getForgetCode.
        presenter.getForgetCode(phone, type);
    }

    @Override
    public void getForgetCode(final String result, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The number the code was requested for is passed on, so edits made while waiting
                // do not change it.
                final String phone = sentPhone;
                if (result.equals("1")) {
                    showToast(getString(R.string.sms_has_sent));
                    // The countdown is fixed at 60 seconds here, while the code screen uses the
                    // length the server returns on a resend.
                    time = Integer.valueOf("60");
                    // putExtras copies this screen's extras first, so extras such as reopenMain
                    // reach the code screen, and the later putExtra calls override time, phone and
                    // type.
                    startActivity(ForgetPsdCodeActivity.getInstance(ForgetPsdPhoneActivity.this).putExtras(getIntent()).putExtra("time", time).putExtra("phone", phone).putExtra("type", type));
                    finish();
                } else if (result.equals("0")) {
                    showToast(data);
                } else {
                    Log.e(TAG, data);
                    showToast(ApiConfig.busyMessage);
                }
            }
        });
    }

    @Override
    public void confirmCode(String state, String message) {

    }

    @Override
    public void bindMobile(String state, Object message) {

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points to this instance, so destroying an older
        // instance does not drop a newer one.
        if (forget_phone == this) {
            forget_phone = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The "bind" type just closes. Every other type, including "login", returns to the login
        // screen with type "pass".
        if ("bind".equals(type)){
            finish();
        }else{
            startActivity(LoginActivity.newInstance(this).putExtra("type", "pass"));
            finish();
        }

    }
}
