/*
 * Route service at /mine/bind that forwards a bind code to the presenter AccountSettingActivity
 * holds in a static field.
 */
package app.mine.bind;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lordefen.basemodule.service.BindService;
import com.lordefen.minemodule.setting.view.AccountSettingActivity;

@Route(path = "/mine/bind")
public class MineBindService implements BindService {

    @Override
    public void bindPhone(String code) {
        // With no presenter set, the code is dropped silently.
        if(AccountSettingActivity.accountPresenter == null){
            return;
        }
        AccountSettingActivity.accountPresenter.bindWeChat(code);
    }

    @Override
    public void init(Context context) {

    }
}
