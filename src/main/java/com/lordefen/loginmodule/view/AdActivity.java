/*
 * Splash screen that first restores the IM login, then either opens a push target or shows a
 * startup ad in a web view. onCreate checks for a cached auth token. With a token,
 * fetchSignAndLogin fetches a sign and logs into IM, and every outcome it handles ends in initView
 * on the UI thread; without one, initView runs at once. initView asks the presenter for the
 * current ad and reads the cached ad settings. adResult either shows the cached image or leaves
 * through goToMain, and may start a download for later launches. The static reLoginSuccess chosen
 * during login decides where goToMain navigates.
 */
package com.lordefen.loginmodule.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.login.AdPresenter;
import app.login.AdPresenterImpl;
import app.net.request.HttpRequestManager;
import app.user.AuthResponse;
import app.user.BaseResponse;
import app.user.MessageResponse;
import app.util.ApiConfig;
import app.util.CommonUtils;
import app.util.HttpResult;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.jsbridge.BridgeWebView;
import com.lordefen.basemodule.service.LoginCallback;
import com.lordefen.basemodule.service.MainService;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.IMPushImageUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.lordefen.ohhongmu.R;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/login/AdActivity")
public class AdActivity extends BaseActivity implements AdResultListener {

    /**
     * Display seconds of the cached ad, read from preferences and written into the template's <dd>
     * placeholder.
     */
    int adSeconds;
    /**
     * Id of the cached ad. adResult compares it with the server's ad id to decide whether a new
     * image must be downloaded.
     */
    int adId;
    /**
     * Set once a newer ad download starts while the old image is shown; goToMain then deletes the
     * old file at adPath.
     */
    boolean adCached;
    int waitSecond = 3;
    /**
     * HTML fragment read from assets when the activity is built; loadAdHtml fills its <src>, <dd>
     * and <url> placeholders.
     */
    String adTemplate = CommonUtils.instance.getFromAssets("ad_data_template.html");

    /**
     * Filled fragments are appended, never cleared, so a second loadAdHtml call would put both ads
     * into the page.
     */
    StringBuilder adHtmlBuilder = new StringBuilder();
    String adPath;
    String adUrl;
    String adImageUrl;
    /**
     * Subdirectory under the app files dir, chosen from the theme in initView; loadAd builds its
     * path from it, so it must be set before a download starts.
     */
    String cacheDir;

    BridgeWebView webView;
    /**
     * Assigned only on the non-push path of initView; loadAdConfig and goToMain read it.
     */
    PreferenceHelper preferences;
    private AdPresenter adPresenter;

    /**
     * True when no token was cached or the IM login succeeded; goToMain uses it to choose between
     * the normal main screen and the account_removed launch.
     */
    public static boolean reLoginSuccess;
    /**
     * Points at the live instance; onDestroy clears it only while it still points here.
     */
    public static Activity adActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, together with the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.e("BundleContent",(getIntent().getExtras() == null)+"");
        // Runs before any login path below starts, so the flag's stored type is settled first.
        clearLoginingFlag();
        setContentView(getLayoutId());
        String cacheToken = PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token","");
        // No token means nothing to restore, so login counts as successful and the view opens
        // directly.
        if(cacheToken.isEmpty()) {
            reLoginSuccess = true;
            adActivity = this;
            initView();
        }else {
            adActivity = this;
            // With a token, initView waits until the IM login attempt reports back.
            fetchSignAndLogin();
        }
    }

    /**
     * 清理登录的标志
     */
    private void clearLoginingFlag() {
        Object is_logining = PreferenceHelper.getInstance().getObject("is_logining");
        // Only a Boolean value is rewritten: it is removed first and then stored as int 0, so the
        // key holds an int from then on; other types are left untouched.
        if(is_logining instanceof Boolean){
            PreferenceHelper.getInstance().removeByKey("is_logining");
            PreferenceHelper.getInstance().setValueToInt("is_logining", 0);
        }
    }

    /**
     * Runs only after a successful IM login and stores the vendor push payload under "pushExtra",
     * marking IM as opened from a push.
     */
    private void handlePushExtra() {
        String currentDevice = android.os.Build.BRAND.toLowerCase();
        // The lowercase brand is matched by substring, so any brand containing the word takes that
        // branch.
        if (currentDevice.contains("xiaomi")) {
            // xiaomi push
            Serializable platform_extra = getIntent().getSerializableExtra("key_message");
            if (platform_extra != null) {
                Log.e("serializableExtra",platform_extra.toString());
                // The extra is assumed to be a MiPushMessage; any other Serializable throws
                // ClassCastException here.
                MiPushMessage miPushMessage = (MiPushMessage) platform_extra;
                String impushExtra = miPushMessage.getExtra().get("ext");
                // Only a non-empty "ext" entry is stored.
                if (impushExtra != null && !impushExtra.isEmpty()) {
                    //会话页fromPush标识
                    PreferenceHelper.getInstance().setValueToPreferences("pushExtra", impushExtra);
                    IMHelper.getInstance().setFromPush(true);
                }
            }
        } else if (currentDevice.contains("meizu")){
            // meizu push
            String platform_extra = getIntent().getStringExtra("ext");
            if (platform_extra != null) {
                Log.e("platform_extra",platform_extra);
                PreferenceHelper.getInstance().setValueToPreferences("pushExtra",platform_extra);
                IMHelper.getInstance().setFromPush(true);
            }
        }
    }
    /**
     * 获取当前用户sign 重新登录IM
     */
    private void fetchSignAndLogin() {
        // OkHttp runs these callbacks off the UI thread, which is why each branch posts initView
        // through runOnUiThread.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.signUrl, 1, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("获取用户sign失败",e.toString());
                // A network failure clears the IM user info and leaves reLoginSuccess untouched.
                IMHelper.getInstance().clearUserInfo();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyString = response.body().string();
                BaseResponse baseResponse = ApiConfig.parseJSON(bodyString,MessageResponse.class);
                // Code "1" marks success; only then is the response treated as a MessageResponse
                // carrying account and sign.
                if (baseResponse.getCode().equals("1")) {
                    AuthResponse imAuth = ((MessageResponse) baseResponse).getResult();
                    IMHelper.getInstance().login(imAuth.getAccount(), imAuth.getSign(), new LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            reLoginSuccess = true;
                            handlePushExtra();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initView();
                                }
                            });
                        }

                        @Override
                        public void onLoginFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initView();
                                }
                            });
                        }
                    });
                } else {
                    LogUtils.ajax("获取用户sign失败", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        ApiConfig.requestBaseUrl();
        Log.e("mbc_default","initView");
        boolean fromPush = getIntent().getBooleanExtra("fromPush", false);
        // A push launch skips the ad completely; preferences, the presenter and the web view stay
        // unset on this path.
        if (fromPush) {
            openPushTarget();
        } else {
            ButterKnife.bind(this);
            preferences = PreferenceHelper.getInstance();
            adPresenter = new AdPresenterImpl(this);
            webView = (BridgeWebView) findViewById(R.id.ad_fragment);
            // The ad request starts before the web view and cacheDir are configured; its outcome
            // arrives in adResult.
            adPresenter.getAd();
            String themeKeyWord = ThemeHolder.getLordefenTheme().getThemeKeyWord();
            if (themeKeyWord.equals("guoshizhijia")) {
                cacheDir = "guoshicache";
            } else {
                cacheDir = "hongmucache";
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Injected script limits every img to 100% width so the ad image fits the
                    // screen.
                    view.loadUrl("javascript:(function(){" +
                            "var objs = document.getElementsByTagName('img'); " +
                            "for(var i=0;i<objs.length;i++) " +
                            " {" +
                            "var img = objs[i];   " +
                            " img.style.maxWidth = '100%';" +
                            "}" +
                            "})()");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A link out of the ad page opens in the browser, away from the bridge and file access.
                    // A link no installed app handles is ignored.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("adLink", e.toString());
                    }
                    // Returning true keeps the web view from loading the link itself.
                    return true;
                }
            });
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes only ACTION_MOVE, so the page cannot be dragged while taps still
                    // reach it.
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
            WebSettings webSettings = webView.getSettings();
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDisplayZoomControls(false);//不显示缩放按钮
            webSettings.setBuiltInZoomControls(true);//显示缩放手势
            webSettings.setUseWideViewPort(true);
            webSettings.setAllowFileAccess(true);//广告图片是本地文件
            // Page scripts reach JsJumpBridge through the global name "android".
            webView.addJavascriptInterface(new JsJumpBridge(this), "android");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The view stays hidden until loading reaches 100, then fades from transparent
                    // to opaque over 1000 ms.
                    if (newProgress == 100) {
                        webView.setAlpha(0f);
                        webView.setVisibility(View.VISIBLE);
                        webView.animate().alpha(1f).setDuration(1000).setListener(null);
                    } else {
                        webView.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            // Fills adId, adSeconds, adPath and adUrl from preferences; missing strings come back
            // empty.
            loadAdConfig();
        }
    }

    private void loadAdHtml(String adPath, int adSeconds, String adUrl) {
        // For adSeconds 5, "<dd>" becomes "5"; adUrl is trimmed before it replaces "<url>".
        String currentAd = adTemplate.replace("<src>", adPath).replace("<dd>", String.valueOf(adSeconds)).replace("<url>", adUrl.trim());
        adHtmlBuilder.append(currentAd);
        String adHtml = CommonUtils.instance.getFromAssets("start_ad.html");
        // The accumulated fragments are placed into the start_ad.html page at its <ad_data>
        // marker.
        final String realAdHtml = adHtml.replace("<ad_data>", adHtmlBuilder.toString());
        // Skipped once onDestroy has nulled the view.
        if (webView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loaded with a null base URL on the UI thread, since callers may run
                    // elsewhere.
                    webView.loadDataWithBaseURL(null, realAdHtml, "text/html", "utf-8", null);
                }
            });
        }
    }

    private void loadAdConfig() {
        adId = preferences.getValueFromInt("adId");
        adSeconds = preferences.getValueFromInt("adSeconds");
        adPath = preferences.getValueFromPreferences("adPath", "");
        adUrl = preferences.getValueFromPreferences("adUrl", "");
    }

    private int getLayoutId() {
        return R.layout.layout_ad;
    }

    /**
     * The "data" extra is JSON holding an "action" and a nested "data" object; a missing action or
     * target returns without navigating.
     */
    private void openPushTarget() {
        String dataJson = getIntent().getStringExtra("data");
        JSONObject dataObj = JSON.parseObject(dataJson);
        String action = dataObj.getString("action");
        if (action == null) {
            return;
        }

        JSONObject targetObj = dataObj.getJSONObject("data");
        switch (action) {
            case "native":
                if (targetObj == null) {
                    return;
                }
                // Both routes go through MainService and start the target in a new task stack.
                ARouter.getInstance().navigation(MainService.class).startNativeActivityWithNewStack(targetObj);
                break;
            case "webview":
                if (targetObj == null) {
                    return;
                }
                ARouter.getInstance().navigation(MainService.class).startWebActivityWithNewStack(targetObj);
                break;
            default:
                // An unknown action is only logged.
                LogUtils.push("跳转失败", "action为：" + action);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Cleanup runs only while the view is attached: it is detached, destroyed and nulled
            // so later loads skip it.
            if (webView.getParent() != null) {
                webView.getSettings().setBuiltInZoomControls(true);//显示缩放手势
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        }
        // A newer instance may already have replaced the static reference, so it is cleared only
        // if it is still this one.
        if (adActivity == this) {
            adActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void adResult(String result, Object object) {
        if (result.equals("1")) {
            HttpResult.ResultBean resultBean = (HttpResult.ResultBean) object;
            if (resultBean.getAds() != null && resultBean.getAds().size() != 0) {
                // Only the first ad in the list is used.
                HttpResult.ResultBean.Ad currentAd = resultBean.getAds().get(0);
                Log.e("adResult",currentAd.toString());
                adImageUrl = currentAd.getImg();
                waitSecond = currentAd.getWait_second();
                String adLinkTo = currentAd.getUrl();
                // This local id is the server's; the field this.adId still holds the cached one
                // for the comparison below.
                int adId = currentAd.getId();
                File file = null;
                Log.e("adPath","adPath: "+adPath);
                if (this.adPath != null && !this.adPath.isEmpty()) {
                    file = new File(this.adPath);
                }
                // Cached image present: it is shown now, and if the ids differ, e.g. cached 3 and
                // server 5, ad_img5.jpg is downloaded and adCached set; equal ids download
                // nothing.
                if (this.adPath != null && !this.adPath.isEmpty() && (file != null && file.exists())) {
                    loadAdHtml("file://" + adPath, adSeconds, adUrl);
                    if (adId != this.adId) {
                        loadAd(adImageUrl, adId, waitSecond, adLinkTo);
                        adCached = true;
                    }
                } else {
                    // No usable cached image: go straight on and download this ad for a later
                    // launch.
                    goToMain();
                    loadAd(adImageUrl, adId, waitSecond, adLinkTo);
                }
            } else {
                // An empty ad list or a failed request both go straight to the main flow.
                goToMain();
            }
        } else {
            goToMain();
        }
    }

    public void loadAd(String imageUrl, int id, int second, String url) {
        // mkdir creates only this last directory level under the internal files dir.
        final File file = new File(getFilesDir(), AdActivity.this.cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }
        // For id 5 the target is <filesDir>/<cacheDir>/ad_img5.jpg.
        IMPushImageUtils.loadAd(imageUrl, file.getPath() + "/ad_img" + id + ".jpg", AdActivity.this, id, second, url);
    }

    private void goToMain() {
        // The old image is deleted only when a newer download was started.
        if (adCached) {
            File file = new File(adPath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        Log.e("toIndex","toIndex:"+String.valueOf(reLoginSuccess));
        // Posted to the main looper so goToMain can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The first start shows the guide, which leads on to the main screen.
                if (preferences.getValueFromBoolean(CommonKeys.firstUseFlag, true)) {
                    // The flag is cleared before the guide starts, so the guide appears only once.
                    preferences.setValueToBoolean(CommonKeys.firstUseFlag, false);
                    startActivity(new Intent(AdActivity.this, GuideActivity.class));
                } else if(reLoginSuccess){
                    ARouter.getInstance().build("/app/MainActivity").navigation();
                }else {
                    // A failed re-login opens the main screen with account_removed and clears the
                    // IM user info.
                    ARouter.getInstance().build("/app/MainActivity").withBoolean("account_removed",true).navigation();
                    IMHelper.getInstance().clearUserInfo();
                }
                // Every branch finishes this screen so back does not return to it.
                finish();
            }
        });
    }
}
