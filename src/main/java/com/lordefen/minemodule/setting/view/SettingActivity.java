/*
 * Settings screen that sends taps to the about page, account security, help center or logout, and
 * receives the logout result through logout(boolean, String). The presenter is created in
 * initLayoutId, so the logout branch of execute depends on that having run first. On success it
 * clears push notifications, stops push, resets the login flag, push alias flag and auth token in
 * preferences, signs off analytics and opens the login route. On failure it dismisses the loading
 * dialog and shows the error text.
 */
package com.lordefen.minemodule.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lordefen.basemodule.common.MyBaseActivity;

import app.mine.account.LogoutContract;
import app.mine.account.LogoutPresenter;
import com.umeng.analytics.MobclickAgent;
import com.lordefen.ohhongmu.R;
import com.alibaba.android.arouter.launcher.ARouter;
import app.util.PreferenceHelper;
import app.util.UrlConfig;

public class SettingActivity extends MyBaseActivity implements LogoutView {

    private TextView aboutText;
    /**
     * Assigned in initLayoutId and null before that runs.
     */
    private LogoutContract presenter;
    /**
     * 获取启动当前页面的 Intent
     *
     * @param activity 当前类的上下文
     */
    public static Intent newInstance(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayoutId() {
        // Created here rather than in a field initializer, so it exists once the base class has
        // asked for the layout id.
        presenter = new LogoutPresenter(this, this);
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        getTitleBack().setVisibility(View.VISIBLE);
        getTitleName().setText(getString(R.string.setting));
        aboutText = (TextView) findViewById(R.id.about);
        aboutText.setText("关于示例应用");
    }

    /**
     * Dispatches on the clicked view's id. Views whose ids are not listed here are ignored.
     */
    public void execute(View view) {
        int id = view.getId();
        if (id == R.id.about) {
            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
        } else if (id == R.id.account_security) {
            // A stored 0 means not logged in, and 0 is also the default when the key is unset, so
            // a fresh install is sent to the login route.
            if (PreferenceHelper.getInstance().getValueFromInt("is_logining", 0) == 0) {
                ARouter.getInstance().build("/login/LoginActivity").navigation();
            } else {
                startActivity(AccountSettingActivity.getInstance(SettingActivity.this));
            }
        } else if (id == R.id.set_help_center) {
            ARouter.getInstance().build("/web/WebActivity").withString("url", UrlConfig.helpListsUrl).withString("titleName", getString(R.string.help_center)).navigation();
        } else if (id == R.id.logout) {
            // The dialog is posted to the UI thread, and presenter.logout() is called right after
            // without waiting for it to appear.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    com.lordefen.basemodule.widget.LoadingDialog.show(SettingActivity.this, getString(R.string.quiting));

                }
            });
            presenter.logout();
        }
    }

    @Override
    public void logout(boolean isSuccess, String errorMessage) {
        if (isSuccess) {
            com.lordefen.basemodule.widget.LoadingDialog.dismiss(SettingActivity.this);
            // finish() only schedules closing the activity, so the cleanup lines below still run.
            finish();
            JPushInterface.clearAllNotifications(getApplicationContext());
            //停止推送
            JPushInterface.stopPush(getApplicationContext());
            // Putting the flag back to 0 makes the account security tap go to login again, and the
            // auth token is overwritten with an empty string.
            PreferenceHelper.getInstance().setValueToInt("is_logining", 0);
            PreferenceHelper.getInstance().setValueToBoolean("Jpush_alisa", false);
            PreferenceHelper.getInstance().setValueToPreferences("mbcore-auth-token", "");
            MobclickAgent.onProfileSignOff();
            ARouter.getInstance().build("/login/LoginActivity").navigation();

        } else {
            //toast退出失败
            com.lordefen.basemodule.widget.LoadingDialog.dismiss(SettingActivity.this);
            // The loading dialog is dismissed in both branches, so it never stays open after a
            // result arrives.
            showToast(errorMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity returning 1002 makes this screen return 1002 to its own caller and
        // close, which passes the code up the activity chain.
        if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }
}
