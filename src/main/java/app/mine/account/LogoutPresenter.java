/*
 * Logs out according to the stored login state, and each branch ends by calling view.logout(true,
 * null). State 1 waits for the IM logout callback, state 2 calls trouistLogout and reports at
 * once, and any other state just reports.
 */
package app.mine.account;

import android.app.Activity;

import com.lordefen.minemodule.setting.view.LogoutView;
import com.hyphenate.easeui.utils.IMHelper;
import com.tencent.imsdk.TIMCallBack;

import app.util.LogUtils;
import app.util.PreferenceHelper;

/**
 * 退出登录presenter
 */

public class LogoutPresenter implements LogoutContract {

    private LogoutView view;

    private Activity activity;

    public LogoutPresenter(LogoutView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void logout() {
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining", 0) == 1) {
            // The view hears the same result whether the IM logout fails or succeeds; a failure is
            // only logged.
            IMHelper.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.im("IM登出失败", s);
                    view.logout(true, null);
                }

                @Override
                public void onSuccess() {
                    LogUtils.im("IM登出", "成功");
                    view.logout(true, null);
                }
            });

        } else if (PreferenceHelper.getInstance().getValueFromInt("is_logining", 0) == 2) {
            IMHelper.getInstance().trouistLogout();
            view.logout(true, null);
        } else {
            view.logout(true, null);
        }
    }
}
