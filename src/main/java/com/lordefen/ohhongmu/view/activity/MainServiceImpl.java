package com.lordefen.ohhongmu.view.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.basemodule.service.MainService;

/**
 * Opens a push's target on a new task that starts with the main screen: "native" targets name a
 * route path and its string extras, "webview" targets a url and a title.
 */
@Route(path = "/app/mainService")
public class MainServiceImpl implements MainService {

    @Override
    public void startNativeActivityWithNewStack(JSONObject target) {
        Postcard postcard = ARouter.getInstance().build(target.getString("path"));
        for (String key : target.keySet()) {
            postcard.withString(key, target.getString(key));
        }
        openMain();
        postcard.navigation();
    }

    @Override
    public void startWebActivityWithNewStack(JSONObject target) {
        openMain();
        ARouter.getInstance().build("/web/WebActivity").withString("url", target.getString("url"))
                .withString("titleName", target.getString("title")).navigation();
    }

    private void openMain() {
        ARouter.getInstance().build("/app/MainActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
    }

    @Override
    public void init(Context context) {
    }
}
