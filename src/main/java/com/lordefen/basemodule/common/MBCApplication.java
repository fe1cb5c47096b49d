/*
 * Performs process-wide startup, configuring shared singletons once and in a fixed order before
 * any activity runs. onCreate resets the resource configuration, then starts routing, push, image
 * loading and analytics. It picks a theme from the package name, stores the context in static
 * fields, builds one OkHttp client with a persistent cookie jar for OkHttpUtils, and sets
 * image-picker and IM options. getInstance and getContext return null until onCreate has stored
 * the context.
 */
package com.lordefen.basemodule.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.isseiaoki.simplecropview.FreeCropImageView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.FileManager;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import com.umeng.analytics.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.zhy.http.okhttp.OkHttpUtils;

import imageloader.ImageLoaderImpl;

import com.hyphenate.easeui.utils.IMHelper;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class MBCApplication extends Application {

    private static MBCApplication instance;
    public static Context applicationContext;

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        LogUtils.defaultLog("MBCApplication", "onCreate");

        // After setToDefaults, this blank Configuration carries fontScale 1.0. From here on, the
        // app's resources ignore the system font-size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        ARouter.init(this);

        // The policy is built before detection is added, so it stays empty
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Resumes push if it had been stopped, so each app start leaves push running.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }

        ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(imageLoaderConfiguration);

        // Matching runs top to bottom. A package containing "guoshi" wins over "hongmu" or
        // "business", and any unmatched package falls back to guoshiTheme; for example,
        // "com.x.hongmu" gets hongmuTheme. This step must precede the first load of CommonKeys,
        // which reads the theme keyword once at that time.
        String packName = getPackageName();
        if (packName.contains("guoshi") || packName.equals("com.lordefen.test")) {
            ThemeHolder.init(LordefenTheme.guoshiTheme);
        } else if (packName.contains("hongmu")) {
            ThemeHolder.init(LordefenTheme.hongmuTheme);
        } else if (packName.contains("business")) {
            ThemeHolder.init(LordefenTheme.businessTheme);
        } else {
            ThemeHolder.init(LordefenTheme.guoshiTheme);
        }
        applicationContext = this;
        instance = this;
        com.lordefen.ohhongmu.tools.AppUtil.init(this);
        PreferenceHelper.init(applicationContext);
        // Stores Settings.Secure.ANDROID_ID under "deviceId". PreferenceHelper.init on the line
        // above must run first.
        PreferenceHelper.getInstance().setValueToPreferences("deviceId", Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(applicationContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Keeps cookies in memory and persists them to SharedPreferences, so sessions survive a
        // restart. In this file only the client below uses this jar.
        PersistentCookieJar cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));
        FileManager.getInstance().initDirs(null, "cache", this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Connect and read timeouts are each 10 * 1000 ms, which is 10 seconds. After initClient,
        // OkHttpUtils sends its requests through this client.
        OkHttpClient client = new OkHttpClient.Builder().
                connectTimeout(10 * 1000, TimeUnit.MILLISECONDS).
                readTimeout(10 * 1000, TimeUnit.MILLISECONDS).
                cookieJar(cookieJar).
                hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the platform's default hostname verifier, so each check
                        // gets the same answer HttpsURLConnection would give.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).
                build();
        OkHttpUtils.initClient(client);

        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new ImageLoaderImpl());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setFreeCrop(true, FreeCropImageView.CropMode.FREE);
        imagePicker.setSaveRectangle(true);
        // Allows up to 9 images per pick. The crop focus frame is 800 by 800 and the cropped
        // output is 1000 by 1000.
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        IMHelper.getInstance().initSdk(CommonKeys.imAppId);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed here at the earliest
        // app hook.
        MultiDex.install(this);
    }

    public static MBCApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return applicationContext;
    }


}
