/*
 * Exposes two script-callable methods through @JavascriptInterface, each navigating with ARouter:
 * one opens the main screen, the other opens a web screen for an ad link. After navigating, both
 * finish the activity in the static AdActivity.adActivity field when it is set.
 */
package com.lordefen.loginmodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.Postcard;

import com.alibaba.android.arouter.launcher.ARouter;

public class JsJumpBridge {

    Context context;

    public JsJumpBridge(Context context) {
        this.context = context;
    }

    /**
     * 跳转APP主页
     */
    @JavascriptInterface
    public void jump_main() {
        ARouter router = ARouter.getInstance();
        if (AdActivity.adActivity != null) {
            Postcard postcard = router.build("/app/MainActivity");
            // account_removed is the negation of AdActivity.reLoginSuccess; the else branch sends
            // no such extra.
            postcard.withBoolean("account_removed", !AdActivity.reLoginSuccess)
                    .navigation();
        } else {
            router.build("/app/MainActivity").navigation();
        }
        if (AdActivity.adActivity != null) {
            AdActivity.adActivity.finish();
        }
    }

    /**
     * 跳转到广告详情页面
     * @param param 页面链接
     */
    @JavascriptInterface
    public void jump_ad(String param) {
        // A blank or whitespace-only link returns at once, so the ad activity is not finished
        // either.
        if (TextUtils.isEmpty(param.trim())){
            return;
        }
        ARouter.getInstance()
                .build("/web/WebOpenNewActivity")
                .withString("url", param)
                .withString("type", "ad")
                .navigation();
        if (AdActivity.adActivity != null) {
            AdActivity.adActivity.finish();
        }
    }
}
