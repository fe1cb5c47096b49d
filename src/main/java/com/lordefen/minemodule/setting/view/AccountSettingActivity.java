/*
 * Shows account security (account name, phone, WeChat binding and password state) and starts the
 * flows that change them. onResume asks the presenter for the account status each time the screen
 * becomes visible. checkPwdStatus then fills the rows and stores passwordStatus. setPsd uses that
 * status either to check the old password first through confirmOldPsd or to go straight to
 * SettingPasswordActivity. The phone and WeChat rows start phone binding through ARouter or a
 * WeChat authorisation request, and bindWeChat reports the WeChat outcome. Each callback that
 * updates views does so inside runOnUiThread.
 */
package com.lordefen.minemodule.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.common.ThemeHolder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.lordefen.ohhongmu.R;

import app.mine.account.AccountSettingContract;
import app.mine.account.AccountSettingPresenter;

import app.user.AccountStatusInfo;

/**
 * Registered with ARouter under this path so other code can open the screen by name.
 */
@Route(path = "/mine/AccountSettingActivity")
public class AccountSettingActivity extends MyBaseActivity implements View.OnClickListener, PasswordView {

    private static final String TAG = "AccountSettingActivity";
    /**
     * Created during field initialisation with this activity as its view.
     */
    AccountSettingContract presenter = new AccountSettingPresenter(this);
    /**
     * Static; initView points it at this instance's presenter, so it refers to the most recently
     * initialised screen.
     */
    public static AccountSettingContract accountPresenter;
    TextView yimengText;
    TextView phoneText;
    TextView passwordText;
    TextView wechatText;
    /**
     * Copied from set_pwd in checkPwdStatus. It stays 0 until the first answer, so an early setPsd
     * opens the set-password screen with password 0.
     */
    int passwordStatus;
    Dialog passwordDialog;
    EditText oldPasswordEdit;
    Button cancelButton;
    Button sureButton;
    RelativeLayout wechatLayout;
    String accountName;
    String accountId;
    private IWXAPI wxApi;

    @Override
    protected int initLayoutId() {
        return R.layout.setting_account_security_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        getTitleName().setText(getString(R.string.security));
        getTitleBack().setVisibility(View.VISIBLE);
        yimengText = (TextView) findViewById(R.id.account_yimeng);
        phoneText = (TextView) findViewById(R.id.account_phone);
        passwordText = (TextView) findViewById(R.id.account_psd);
        wechatText = (TextView) findViewById(R.id.tv_wechat);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat);
        // setOnClickListener also makes these rows clickable; checkPwdStatus later switches
        // clickability off according to the bind state.
        wechatText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        accountPresenter = presenter;
        findViewById(R.id.password_rl);
    }


    public static Intent getInstance(Activity activity) {
        return new Intent(activity, AccountSettingActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the binding or password screens shows the new
        // state.
        presenter.getUserInfoStatus();
    }


    public void setPsd(View view) {
        // Status 1 means a password exists, so the old password is checked first. Any other value
        // goes straight through as the "password" extra.
        if (passwordStatus == 1) {
            showPasswordDialog();
        } else {
            startActivity(SettingPasswordActivity.getInstance(this).putExtra("password", passwordStatus));
        }
    }

    private void showPasswordDialog() {
        // A new dialog is built on each call and kept in passwordDialog so that confirmOldPsd can
        // dismiss it.
        passwordDialog = new Dialog(this, R.style.dialog);
        passwordDialog.setContentView(R.layout.setting_account_psd_dialog);
        passwordDialog.setCanceledOnTouchOutside(true);
        passwordDialog.setCancelable(true);
        oldPasswordEdit = (EditText) passwordDialog.findViewById(R.id.edit_psd_old);
        cancelButton = (Button) passwordDialog.findViewById(R.id.cancel);
        sureButton = (Button) passwordDialog.findViewById(R.id.sure);
        sureButton.setTextColor(ThemeHolder.getLordefenTheme().getLittleBtnNormalColor());
        passwordDialog.findViewById(R.id.pass_view_line).setBackgroundColor(ThemeHolder.getLordefenTheme().getLittleBtnNormalColor());
        passwordDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String oldPass = oldPasswordEdit.getText().toString();
                // Empty input stops here with a toast, and nothing is sent.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast(getString(R.string.password_not_null));
                    return;
                }

                // The presenter's answer is handled in confirmOldPsd.
                presenter.confirmOldPsd(oldPass);
            }
        });
    }

    @Override
    public void checkPwdStatus(String key, Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (key.equals("1")) {
                    AccountStatusInfo userInfo = (AccountStatusInfo) obj;
                    // A null status sets both rows to 未设置 and returns before passwordStatus is
                    // read, so passwordStatus keeps its previous value.
                    if (userInfo == null) {
                        yimengText.setText("未设置");
                        phoneText.setText("未设置");
                        return;
                    } else {
                        yimengText.setText(TextUtils.isEmpty(userInfo.getAccount()) ? "未设置" : userInfo.getAccount());
                        phoneText.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "未设置" : userInfo.getPhone());
                    }
                    // need_bind must be non-null here. Example: "phone" replaces the phone number
                    // just shown with 未绑定 and leaves only the phone row clickable, and "weixin" is
                    // the mirror case. "0" marks WeChat bound, keeps the phone text set above and
                    // disables both rows. Any other value changes neither row.
                    if (userInfo.getStatus().getNeed_bind().equals("weixin")) {
                        wechatText.setText("未绑定");
                        phoneText.setText("已绑定");
                        phoneText.setClickable(false);
                        wechatText.setClickable(true);
                    } else if (userInfo.getStatus().getNeed_bind().equals("phone")) {
                        wechatText.setText("已绑定");
                        phoneText.setText("未绑定");
                        phoneText.setClickable(true);
                        wechatText.setClickable(false);
                    } else if (userInfo.getStatus().getNeed_bind().equals("0")) {
                        wechatText.setText("已绑定");
                        phoneText.setClickable(false);
                        wechatText.setClickable(false);
                    }
                    // Stored for setPsd; 1 labels the row as change, and anything else labels it
                    // as setting.
                    passwordStatus = userInfo.getStatus().getSet_pwd();
                    if (passwordStatus == 1) {
                        passwordText.setText(getString(R.string.change));
                    } else {
                        passwordText.setText(getString(R.string.setting));
                    }
                } else {
                    resultCode(key, (String) obj);
                }
            }
        });

    }

    @Override
    public void setPassword(String key, String msg) {

    }

    @Override
    public void confirmOldPsd(String key, String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (key.equals("1")) {
                    // oldPassword carries msg from the presenter, not the text typed in the
                    // dialog. The dialog closes after the next screen is started.
                    startActivity(SettingPasswordActivity.getInstance(AccountSettingActivity.this).putExtra("password", 1).putExtra("oldPassword", msg));
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    resultCode(key, msg);
                }
            }
        });
    }

    @Override
    public void bindWeChat(String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "1" counts as success. The row text changes, but clickability stays as
                // checkPwdStatus left it.
                if (result.equals("1")) {
                    showToast("微信绑定成功");
                    wechatText.setText("已绑定");
                } else {
                    showToast("微信绑定失败");
                }
            }
        });
    }

    @Override
    public void accountInfo(Object o) {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.account_phone) {
            // Starts the phone flow with type "bind" through its ARouter path.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/ForgetPsdPhoneActivity").withString("type", "bind").navigation();

        } else if (i == R.id.tv_wechat) {
            // The API is created and registered on each tap, before the auth request is sent.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks WeChat for access to the user's profile.
            req.scope = "snsapi_userinfo";
            // WeChat sends state back with the auth response, so the receiver can match the
            // response to this request.
            req.state = getPackageName();
            wxApi.sendReq(req);
        }
    }
}
