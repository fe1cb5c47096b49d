/*
 * Screen for setting a password (mode 0) or changing one (mode 1), where the mode comes from the
 * "password" intent extra. initView asks the presenter for account info, and accountInfo shows the
 * account name or a not-set label. Both inputs must match exactly before execute sends them to
 * settingPsd, or to resetPsd together with the "oldPassword" extra. Results come back through
 * setPassword on the UI thread. Any edit to the first input clears the second, and the second
 * input's watcher enables the right button only while both fields hold text.
 */
package com.lordefen.minemodule.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.basemodule.common.MyBaseActivity;

import app.mine.account.AccountSettingContract;
import app.mine.account.AccountSettingPresenter;
import com.lordefen.ohhongmu.R;
import app.user.UserInfo;

public class SettingPasswordActivity extends MyBaseActivity implements PasswordView {

    /**
     * 密码输入框下方的分割线
     */
    View firstLine;
    /**
     * Each divider line takes the focus color while its input has focus and goes back to the
     * normal color when focus is lost.
     */
    View secondLine;
    /**
     * 接收密码输入的控件
     */
    EditText firstInput;
    EditText secondInput;
    /**
     * 绑定账号
     */
    TextView accountText;

    /**
     * 0 为设置密码，1 为修改密码
     */
    int mode;
    /**
     * 账户设置的 presenter
     */
    AccountSettingContract presenter = new AccountSettingPresenter(SettingPasswordActivity.this);

    private static final String TAG = "PasswordSettingActivity";

    /**
     * 获取启动当前页面的 Intent
     *
     * @param activity 当前类的上下文
     */
    public static Intent getInstance(Activity activity) {
        Intent intent = new Intent(activity, SettingPasswordActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        //初始化视图
        firstLine = findViewById(R.id.psd_view_first);
        secondLine = findViewById(R.id.psd_view_second);
        //设置背景颜色
        firstLine.setBackgroundResource(R.color.edit_password_line_nor);
        secondLine.setBackgroundResource(R.color.edit_password_line_nor);
        accountText = (TextView) findViewById(R.id.psd_set_account);
        firstInput = (EditText) findViewById(R.id.psd_set_first);
        secondInput = (EditText) findViewById(R.id.psd_set_second);
        // Defaults to 0 (set password) when the extra is missing. Any other value leaves the title
        // unset, and execute then does nothing when the passwords match.
        mode = getIntent().getIntExtra("password", 0);
        if (mode == 0) {
            getTitleName().setText(getString(R.string.set_psd));
        } else if (mode == 1) {
            getTitleName().setText(getString(R.string.change_psd));
        }
        getTitleBack().setVisibility(View.VISIBLE);
        // Made visible here; its enabled state is then set by the second input's text watcher.
        getBtnRight().setVisibility(View.VISIBLE);
        //调用获取账户信息的请求
        presenter.accountInfo();
        firstInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    firstLine.setBackgroundResource(R.color.edit_password_line_focus);
                } else {
                    firstLine.setBackgroundResource(R.color.edit_password_line_nor);
                }
            }
        });
        secondInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    secondLine.setBackgroundResource(R.color.edit_password_line_focus);
                } else {
                    secondLine.setBackgroundResource(R.color.edit_password_line_nor);
                }
            }
        });


        firstInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the confirmation fires the second watcher with empty text, which
                // disables the button until the password is confirmed again.
                secondInput.setText(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        secondInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //监听控制是否能够进行点击设置的操作
                if (!TextUtils.isEmpty(firstInput.getText().toString()) && !TextUtils.isEmpty(s)) {
                    // Example: first "abc" and second "a" enables the button; first "" and second
                    // "a" disables it.
                    getBtnRight().setEnabled(true);
                } else {
                    getBtnRight().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.setting_password_layout;
    }

    /**
     * 设置密码
     */
    public void execute(View v) {
        String password = firstInput.getText().toString();
        String confirmPassword = secondInput.getText().toString();
        // Exact string match. Both entries are passed on even though they are equal here.
        if (password.equals(confirmPassword)) {
            // Example: "abc" and "abd" take the mismatch branch, which shows a toast and clears
            // the second input. "abc" and "abc" in mode 1 call resetPsd("abc", "abc",
            // oldPassword).
            if (mode == 0) {
                presenter.settingPsd(password, confirmPassword);
            } else if (mode == 1) {
                // Null if the intent carries no "oldPassword" extra; it is passed on unchanged.
                String oldPsd = getIntent().getStringExtra("oldPassword");
                presenter.resetPsd(password, confirmPassword, oldPsd);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("两次输入的密码不同" );
                }
            });
            //清空输入框的密码
            secondInput.getText().clear();
        }
    }

    /**
     * 获取到账户信息
     *
     * @param userInfo 登录人信息
     */
    @Override
    public void accountInfo(Object userInfo) {
        // A null argument passes the cast and falls through to the not-set label, while a
        // non-UserInfo object throws ClassCastException.
        UserInfo info = (UserInfo) userInfo;
        if (info != null) {
            // An empty or null account shows the not-set label, the same as a null UserInfo.
            if (!TextUtils.isEmpty(info.getYm_account())) {
                accountText.setText(info.getYm_account());
            } else {
                accountText.setText(getString(R.string.no_setting));
            }
        } else {
            accountText.setText(getString(R.string.no_setting));
            accountText.setText("未设置");
        }
    }

    @Override
    public void setPassword(final String stateCode, final String errorCode) {
        // Posted to the UI thread so the toast and finish() run there whichever thread delivers
        // the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact code "1" counts as success. Any other code, together with its
                // error text, is handed to resultCode.
                if (stateCode.equals("1")) {
                    // The message follows the mode: mode 0 shows set_success and any other mode
                    // shows change_success.
                    showToast(getString((mode == 0) ? R.string.set_success : R.string.change_success));
                    finish();
                } else {
                    resultCode(stateCode, errorCode);

                }
            }
        });

    }

    /**
     * This screen takes no action on this callback, or on the two empty callbacks below.
     */
    @Override
    public void confirmOldPsd(String stateCode, String errorMsg) {
    }

    /**************************方法实现**************************/
    @Override
    public void checkPwdStatus(String stateCode, Object dataCode) {

    }

    @Override
    public void bindWeChat(String stateCode) {

    }
}
