/*
 * Shows a login screen that switches in place between a phone-plus-SMS-code form and an
 * account-plus-password form, and can also start a WeChat authorization. onCreate logs out any
 * existing chat session, builds the views, registers a local receiver for the WeChat result and
 * wires the focus, text and clear listeners. From then on the title text serves as the mode flag
 * that onClick and execute compare against. Clicks reach the presenter, whose callbacks (getCode,
 * login, loginChat, loginByOther, getUnread) report outcomes as string codes such as "1" or "0". A
 * successful first login step is followed by a chat login, and only that second result sends the
 * refresh broadcast and closes the screen.
 */
package com.lordefen.loginmodule.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.basemodule.widget.IconTextView;
import com.lordefen.basemodule.widget.LoadingDialog;
import com.hyphenate.easeui.utils.IMHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.login.LoginPresenter;
import app.login.LoginPresenterImpl;
import app.util.ApiConfig;
import app.util.HttpResult;
import app.util.LogUtils;
import app.util.PreferenceHelper;
import app.util.UrlConfig;
import com.lordefen.ohhongmu.R;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

/**
 * 验证码登录，密码（账号）登录
 */

@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseActivity implements View.OnClickListener, ForgetCodeView {

    private static final String LOG_TAG = "mbc_default";
    /**
     * Read from the "type" intent extra; only "pass" changes the starting layout to password mode,
     * and an empty or missing value is replaced by "code" so later equals calls never see null.
     */
    String loginType;
    private boolean loginInProgress = false;
    /**
     * Built during construction with this screen as its view, so every presenter result comes back
     * through the callback methods below.
     */
    LoginPresenter loginPresenter = new LoginPresenterImpl(this);

    private EditText phoneInput;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView codeTextView;
    private TextView loginByPsdView;
    private TextView loginByNewView;
    private TextView forgetPasswordView;
    private TextView dividerView;
    private TextView titleView;
    private TextView agreementView;
    private ImageButton nameCleanButton;
    /**
     * Assigned only after a successful code request, so it stays null until then; onDestroy checks
     * for null before cancelling.
     */
    private CodeCountDownTimer countDownTimer;

    private IconTextView backButton;
    /**
     * Replaced with a new instance on every WeChat button click.
     */
    private IWXAPI wxApi;
    private IconTextView weChatButton;
    Button loginButton;
    private View nameLine;
    private View passLine;
    private RelativeLayout verificationCodeLayout;
    /**
     * Width wrap-content and height 2 pixels; used only by onCreate's password-mode setup to give
     * the lower underline zero margins.
     */
    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 2);


    /**
     * Builds an explicit intent with no "type" extra, so the screen opens in the default
     * code-login form.
     */
    public static Intent newInstance(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(LOG_TAG, "LoginActivity onCreate");
        // The mode extra and the fullscreen window flag are read and set before super.onCreate and
        // before the content view is attached.
        loginType = getIntent().getStringExtra("type");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // If the chat SDK still reports a logged-in user, log it out; the error and success
        // callbacks send the same refresh broadcast, so other screens update whichever way the
        // logout ends.
        if (IMHelper.getInstance().isLogin()) {
            // 退出聊天服务器，并刷新主界面
            IMHelper.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    broadcastLoginRefreshOnLogout();
                }

                @Override
                public void onSuccess() {
                    broadcastLoginRefreshOnLogout();
                }
            });
        }
        setContentView(R.layout.login_layout);
        initUnused();

        if (TextUtils.isEmpty(loginType)) {
            loginType = "code";
        }

        // 显示背景
        if ("4".equals("business_system")) {
            getWindow().setBackgroundDrawableResource(R.drawable.login_bg);
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.login_bg);
        }

        // Must run after setContentView, because it looks up the views that every listener below
        // uses.
        initViews();
        //注册微信登陆接收广播
        IntentFilter intentFilter = new IntentFilter();
        // The receiver only sees local broadcasts with this action; the registration is paired
        // with the unregister call in onDestroy.
        intentFilter.addAction("MBCWxLogin");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginReceiver,intentFilter);
        // Password mode reuses the same layout: the phone prefix, phone and code fields are
        // hidden, the account and password fields shown, and the title set to the account-login
        // string that onClick and execute later read as the current mode.
        if (loginType.equals("pass")) {
            titleView.setText(getString(R.string.account_login));
            loginByPsdView.setText(getString(R.string.ver_code_login));
            loginByNewView.setText(getString(R.string.new_user_login));
            dividerView.setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_phone_prefix).setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
            accountInput.setVisibility(View.VISIBLE);

            // Password mode uses zero margins on the lower underline, while both code modes set a
            // 30-pixel right margin.
            lineLayoutParams.setMargins(0, 0, 0, 0);
            passLine.setLayoutParams(lineLayoutParams);
            codeInput.setVisibility(View.GONE);
            verificationCodeLayout.setVisibility(View.GONE);
            passwordInput.setVisibility(View.VISIBLE);
        }

        /* 编辑框获取焦点，改变底部线颜色 */
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus listeners still fire for fields that are hidden, so each one checks its
                // own visibility first; phone and account share the upper underline, code and
                // password share the lower one.
                if (phoneInput.getVisibility() == View.VISIBLE) {
                    if (b) {
                        nameLine.setBackgroundResource(R.color.login_pressed);
                    } else {
                        nameLine.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (codeInput.getVisibility() == View.VISIBLE) {
                    if (b) {
                        passLine.setBackgroundResource(R.color.login_pressed);
                    } else {
                        passLine.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });

        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if(accountInput.getVisibility() == View.VISIBLE) {
                    if (focus) {
                        nameLine.setBackgroundResource(R.color.login_pressed);
                    } else {
                        nameLine.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if(passwordInput.getVisibility() == View.VISIBLE) {
                    if (focus) {
                        passLine.setBackgroundResource(R.color.login_pressed);
                    } else {
                        passLine.setBackgroundResource(R.color.login_nor);
                    }
                }
            }
        });

        // 清除输入框内容
        nameCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Only the field currently shown is cleared, and only when it has text; the hidden
              // field keeps whatever it holds.
              if (phoneInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(phoneInput.getText().toString())) {
                  phoneInput.getText().clear();
              } else if (accountInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(accountInput.getText().toString())) {
                  accountInput.getText().clear();
              }
            }
        });

        // 电话号码输入框
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the phone number wipes the code field, which fires the code watcher with
                // empty text and disables the login button; the clear button shows only while the
                // visible phone field has text.
                if (phoneInput.getVisibility() == View.VISIBLE) {
                    codeInput.setText(null);
                    if ((!TextUtils.isEmpty(s)) && phoneInput.getVisibility() == View.VISIBLE) {
                        nameCleanButton.setVisibility(View.VISIBLE);
                    } else {
                        nameCleanButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 账号输入框
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (accountInput.getVisibility() == View.VISIBLE) {
                    // Same pattern for password mode: changing the account wipes the password,
                    // which disables the login button through the password watcher.
                    passwordInput.setText(null);
                    if ((!TextUtils.isEmpty(s)) && accountInput.getVisibility() == View.VISIBLE) {
                        nameCleanButton.setVisibility(View.VISIBLE);
                    } else {
                        nameCleanButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 验证码输入框
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only when both the phone and code fields have text; whitespace
                // counts as text here, even though execute trims both values before sending.
                if (TextUtils.isEmpty(phoneInput.getText().toString()) || TextUtils.isEmpty(s)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 密码登录输入框
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only when both account and password have text; the phone-mode
                // watcher and this one share the same button, so the last field edited decides its
                // state.
                if (TextUtils.isEmpty(accountInput.getText().toString()) || TextUtils.isEmpty(s)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // 默认填充用户手机号，是上次的
        String lastPhoneNumber = PreferenceHelper.getInstance().getValueFromPreferences("phone", null);
        // The last name saved by execute prefills both the phone and the account field, which also
        // clears the code and password through the watchers. The cursor goes to the end but no
        // further than position 11, so an 8-character value puts it at 8 and a 15-character one at
        // 11.
        if (!TextUtils.isEmpty(lastPhoneNumber)) {
            phoneInput.setText(lastPhoneNumber);
            accountInput.setText(lastPhoneNumber);
            int index = lastPhoneNumber.length() > 11 ? 11 : lastPhoneNumber.length();
            phoneInput.setSelection(index);
            accountInput.setSelection(index);
        }


    }

    /**
     * 初始化控件
     */
    protected void initViews() {

        // Field lookups; the title, toggle labels and fields found here are switched between modes
        // by onCreate and onClick.
        phoneInput = (EditText) findViewById(R.id.ed_login_name);
        codeInput = (EditText) findViewById(R.id.ed_login_code);

        verificationCodeLayout = (RelativeLayout) findViewById(R.id.verification_code);
        codeTextView = (TextView) findViewById(R.id.tv_ver_code);                 // 获取验证码

        loginByPsdView = (TextView) findViewById(R.id.login_by_psd);              // 密码登录
        loginByNewView = (TextView) findViewById(R.id.login_by_new);              // 新用户登录

        accountInput = (EditText) findViewById(R.id.ed_login_account);            // 账号登录
        passwordInput = (EditText) findViewById(R.id.ed_login_psd);               // 密码登录，输入框

        dividerView = (TextView) findViewById(R.id.tv_view_divider);              // 分割线
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);    // 忘记密码

        titleView = (TextView) findViewById(R.id.login_title_text);               // Title
        agreementView = (TextView) findViewById(R.id.login_agreement);            // 用户协议
        // Agreement, both mode toggles, forgot-password and WeChat are routed to onClick; the
        // login button and code area get no listener here and are dispatched by id in execute.
        agreementView.setOnClickListener(this);

        loginByPsdView.setOnClickListener(this);
        loginByNewView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        weChatButton = (IconTextView) findViewById(R.id.login_we_chat);

        nameLine = findViewById(R.id.name_view);
        passLine = findViewById(R.id.pass_view);
        weChatButton.setOnClickListener(this);
        // Both underlines start in the unfocused color; the focus listeners switch them
        // afterwards.
        nameLine.setBackgroundResource(R.color.login_nor);
        passLine.setBackgroundResource(R.color.login_nor);

        loginButton = (Button) findViewById(R.id.btn_login);
        nameCleanButton = (ImageButton) findViewById(R.id.name_clean);

        backButton = (IconTextView) findViewById(R.id.login_back);              //返回
        // The back icon simply closes this screen without any logout or broadcast.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void getCode(final String code, final String message) {
        // Runs on the main thread because it touches views and starts a timer. On "1" the message
        // must be a whole number of seconds: "60" gives a 60000 ms timer ticking every 1000 ms,
        // which locks the phone field and code area until it ends. On "0" the server message is
        // shown; any other code closes the loading dialog and shows the busy text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code.equals("1")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.sms_has_sent), Toast.LENGTH_SHORT).show();
                    int timeCount = Integer.parseInt(message) ;
                    countDownTimer = new CodeCountDownTimer(timeCount*1000,1000, codeTextView);
                    countDownTimer.start();
                } else if (code.equals("0")) {
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    LogUtils.ajax("获取验证码", message);
                    LoadingDialog.dismiss(LoginActivity.this);
                    Toast.makeText(LoginActivity.this, ApiConfig.busyMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void login(final String code, final String message) {
        // Code "1" only ends the first step; the loading dialog stays open while the presenter
        // runs the chat login, whose result arrives in loginChat.
        if (code.equals("1")) {
            loginPresenter.loginChat();
        } else if (code.equals("0")) {
            LoadingDialog.dismiss(this);
            Log.e("log", "login = " + message);
            // On rejection the stored auth token is blanked and the is_logining flag reset to 0
            // before the server message is shown.
            PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", "");
            PreferenceHelper.getInstance().setValueToInt("is_logining", 0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            LoadingDialog.dismiss(this);
            // Toasts are posted with runOnUiThread so they reach the main thread whichever thread
            // the presenter calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LoginActivity.this, ApiConfig.busyMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void loginChat(final String code, final String result) {
        // Final step of both the code/password path and the WeChat path, so the loading dialog is
        // closed first in every case.
        LoadingDialog.dismiss(this);
        Log.d(LOG_TAG, "code = " + code + " result = " + result);
        // On "1" the base URL is requested again, the login-status broadcast sent and the screen
        // closed; "3" also requests the base URL but opens the /base/ImprovePersonActivity route
        // instead of broadcasting; anything else leaves the screen open with the busy message.
        if("1".equals(code)) {
            ApiConfig.requestBaseUrl();
            broadcastLoginRefreshAfterLogin();
            finish();
        } else if("3".equals(code)) {
            ApiConfig.requestBaseUrl();
            ARouter.getInstance().build("/base/ImprovePersonActivity").navigation();
            finish();
        } else {
            Log.d(LOG_TAG, "code = " + code + " result = " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LoginActivity.this, ApiConfig.busyMessage, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    public void loginByOther(String type, Object result, String code) {
        // Type "1" means the third-party call succeeded and result must then be a non-null
        // Boolean; a new user goes to ForgetPsdPhoneActivity with type "login" and this screen
        // closes, while an existing user sees the loading dialog and starts the chat login. Any
        // other type passes result as a String to resultCode.
        if (type.equals("1")) {
            boolean isNewUser = (boolean) result;
            if (isNewUser) {
                startActivity(new Intent(LoginActivity.this, ForgetPsdPhoneActivity.class).putExtra("type", "login"));
                finish();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.show(LoginActivity.this, getString(R.string.loading_message));
                    }
                });
                loginPresenter.loginChat();
            }
        } else {
           resultCode(type, (String) result);
        }
    }

    @Override
    public void onClick(final View view) {
        // The title text is the mode state: login means code login, new_user_login means new-user
        // code mode and account_login means password mode, so these three strings must stay
        // distinct.
        String view_title = titleView.getText().toString();
        // A fresh 2-pixel-high params object per click, used when a mode change resets the lower
        // underline margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        int id = view.getId();
        // Forgot-password only acts in password mode, where the link is visible, and this screen
        // closes after opening the reset flow.
        if (id == R.id.tv_forget_password) {
            if (view_title.equals(getString(R.string.account_login))) {
                startActivity(new Intent(LoginActivity.this, ForgetPsdPhoneActivity.class).putExtra("type", "forget"));
                finish();
            }
        } else if (id == R.id.login_by_new) {
            // 新用户
            if (view_title.equals(getString(R.string.login))) {
                // Between the two code modes only the title and the toggle label swap; the visible
                // fields stay as they are.
                titleView.setText(getString(R.string.new_user_login));
                loginByNewView.setText(getString(R.string.old_user_login));
            } else if (view_title.equals(getString(R.string.new_user_login))) {
                titleView.setText(getString(R.string.login));
                loginByNewView.setText(getString(R.string.new_user_login));
            } else if (view_title.equals(getString(R.string.account_login))) {
                // From password mode the new-user toggle goes straight to new-user code mode,
                // restoring the phone prefix, phone and code fields and the 30-pixel right margin.
                titleView.setText(getString(R.string.new_user_login));
                loginByNewView.setText(getString(R.string.old_user_login));
                loginByPsdView.setText(getString(R.string.psd_login));
                dividerView.setVisibility(View.GONE);
                forgetPasswordView.setVisibility(View.GONE);

                findViewById(R.id.tv_phone_prefix).setVisibility(View.VISIBLE);
                phoneInput.setVisibility(View.VISIBLE);
                verificationCodeLayout.setVisibility(View.VISIBLE);

                accountInput.setVisibility(View.GONE);
                codeInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 30, 0);
                passLine.setLayoutParams(layoutParams);
            }
        } else if (id == R.id.login_by_psd) {
            // Either code mode switches to password mode with the same view changes onCreate makes
            // for the "pass" type.
            if (view_title.equals(getString(R.string.login)) || view_title.equals(getString(R.string.new_user_login))) {

                titleView.setText(getString(R.string.account_login));
                loginByPsdView.setText(getString(R.string.ver_code_login));
                loginByNewView.setText(getString(R.string.new_user_login));
                dividerView.setVisibility(View.VISIBLE);
                forgetPasswordView.setVisibility(View.VISIBLE);

                findViewById(R.id.tv_phone_prefix).setVisibility(View.GONE);
                phoneInput.setVisibility(View.GONE);
                accountInput.setVisibility(View.VISIBLE);

                layoutParams.setMargins(0, 0, 0, 0);
                passLine.setLayoutParams(layoutParams);
                codeInput.setVisibility(View.GONE);
                verificationCodeLayout.setVisibility(View.GONE);
                passwordInput.setVisibility(View.VISIBLE);
            } else if (view_title.equals(getString(R.string.account_login))) {

                // From password mode this toggle returns to plain code login rather than new-user
                // mode.
                titleView.setText(getString(R.string.login));
                loginByPsdView.setText(getString(R.string.psd_login));
                loginByNewView.setText(getString(R.string.new_user_login));
                dividerView.setVisibility(View.GONE);
                forgetPasswordView.setVisibility(View.GONE);

                findViewById(R.id.tv_phone_prefix).setVisibility(View.VISIBLE);
                phoneInput.setVisibility(View.VISIBLE);
                verificationCodeLayout.setVisibility(View.VISIBLE);

                accountInput.setVisibility(View.GONE);
                codeInput.setVisibility(View.VISIBLE);
                passwordInput.setVisibility(View.GONE);
                layoutParams.setMargins(0, 0, 30, 0);
                passLine.setLayoutParams(layoutParams);
            }
        } else if (id == R.id.login_agreement) {
            // Opens the web route with the agreement URL and a translated title passed as string
            // extras.
            ARouter.getInstance().build("/web/WebActivity").withString("url", UrlConfig.agreementUrl).withString("titleName", getString(R.string.yimeng_agreement)).navigation();
        } else if (id == R.id.login_we_chat) {
            Log.e("log", "login_we_chat " + getPackageName());

            // The loading dialog stays up while WeChat is in front; onStop closes it when this
            // screen is no longer visible.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(LoginActivity.this, getString(R.string.loading_message));
                }
            });

            // A new API object is created and registered on each click. The request asks for the
            // snsapi_userinfo scope with this package name as its state, and the returned code
            // comes back through the local broadcast or onActivityResult.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = getPackageName();
            wxApi.sendReq(req);
        }
    }

    /**
     * 微信登陆后的广播接收器
     */
    private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the "code" extra as a "weixin" third-party login; the outcome returns
            // through loginByOther.
            loginPresenter.loginByOther("weixin", intent.getStringExtra("code"));
        }
    };

    @Override
    public void getUnread(String type, Object result) {
        // 获取成功
        if (type.equals("1")) {
            // Counts are stored only when the server update time differs from the stored
            // "unread_time"; a repeat response with the same time leaves the preferences
            // untouched. Each message name becomes an int key holding its count, then the new time
            // is saved so the next identical response is skipped.
            HttpResult httpResult = (HttpResult) result;
            if (httpResult.getCode().equals("1")) {

                String updateTime = PreferenceHelper.getInstance().getValueFromPreferences("unread_time", "");
                if (!httpResult.getResult().getUpdateTime().equals(updateTime)) {
                    List<HttpResult.UnreadMessage> unreadMessageList = httpResult.getResult().getUnReadMessages();
                    if (unreadMessageList != null) {
                        for (HttpResult.UnreadMessage unread : unreadMessageList) {
                            PreferenceHelper.getInstance().setValueToInt(unread.getName(), unread.getCount());
                        }
                    }
                    PreferenceHelper.getInstance().setValueToPreferences("unread_time", httpResult.getResult().getUpdateTime());
                }
            }
        }
    }


    /**
     * Handles the login button and the code-request area by view id; other ids do nothing.
     */
    public void execute(View view) {
        int vid = view.getId();

        if (vid == R.id.btn_login) {
            // 验证码登录
            final String phoneNumber = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // 密码登录
            final String password = passwordInput.getText().toString();
            String account = accountInput.getText().toString();
            String view_title = titleView.getText().toString();


            // The dialog is shown before the request starts and closed by the login, loginChat or
            // getCode callbacks depending on the outcome.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(LoginActivity.this, getString(R.string.loading_message));
                }
            });

            // Any title other than account_login, including new-user mode, logs in by phone and
            // code; phone and code are trimmed, while account and password are sent untrimmed.
            if (!view_title.equals(getString(R.string.account_login))) {
                loginPresenter.loginByCode(phoneNumber, code);
            } else {
                loginPresenter.loginByPsd(account, password);
            }

            // 存储上次登录的账号
            String mobileNumber = phoneNumber;
            // The name is saved as soon as the request is sent, before any result, so even a
            // failed attempt becomes the prefill that onCreate shows next time.
            if (view_title.equals(getString(R.string.account_login))) {
                mobileNumber = account;
            }
            PreferenceHelper.getInstance().setValueToPreferences("phone", mobileNumber);
        } else if (vid == R.id.verification_code) {
            String phone = phoneInput.getText().toString().trim();
            Log.e(LOG_TAG, phone);
            // A code is requested only for a non-empty phone; no format check is made here, and
            // the countdown starts only once getCode reports success.
            if (!TextUtils.isEmpty(phone)) {
                loginPresenter.getCode(phone);      // 获取验证码
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.input_phone_numbers), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog still showing when the screen stops, such as the one opened
        // before switching to WeChat.
        LoadingDialog.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate and cancels a running countdown so its ticks
        // do not update views after the screen is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initUnused() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //微信
        if (resultCode == 1003) {
            // A result code of 1003 sends the "code" extra into the same WeChat login as the
            // broadcast receiver; data must be non-null in that case.
            loginPresenter.loginByOther("weixin", data.getStringExtra("code"));
        }

    }

    /* 验证码倒计时 */
    public class CodeCountDownTimer extends CountDownTimer {
        /**
         * As an inner class it reaches the enclosing screen's code area and phone field; codeText
         * is the label that shows the seconds.
         */
        TextView codeText;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.codeText = textView;
        }

        @Override
        public void onFinish() {

            // When the countdown ends the code area and phone field are enabled again and the
            // label goes back to the request text in white.
            verificationCodeLayout.setEnabled(true);    // “获取验证码”可用
            codeText.setText(getString(R.string.to_obtain));
            codeText.setTextSize(16);
            codeText.setTextColor(Color.WHITE);
            phoneInput.setEnabled(true);                // 手机输入框可用
        }

        /**
         * 倒计时
         */
        @Override
        public void onTick(long millisUntilFinished) {

            // Each tick disables the code area and phone field again and shows whole seconds by
            // integer division, so 59500 ms remaining shows "59 s".
            verificationCodeLayout.setEnabled(false);   // 设置"获取验证码"不可用
            phoneInput.setEnabled(false);               // 设置电话框不可用
            codeText.setText((millisUntilFinished / 1000) + " s");
            codeText.setTextSize(16);
            codeText.setTextColor(getResources().getColor(R.color.login_nor));
        }
    }

    private void broadcastLoginRefreshAfterLogin() {

        // Uses the application-context broadcast manager so receivers registered there by other
        // screens get the refreshLoginStatus action.
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(MBCApplication.getContext());
        Intent intent = new Intent();
        intent.setAction("refreshLoginStatus");
        intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        mgr.sendBroadcast(intent);
    }

    private void broadcastLoginRefreshOnLogout() {

        // Sends the same refreshLoginStatus intent as after login, so listeners cannot tell a
        // logout refresh from a login refresh.
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(MBCApplication.getContext());
        Intent intent = new Intent();
        intent.setAction("refreshLoginStatus");
        intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        mgr.sendBroadcast(intent);
    }

}
