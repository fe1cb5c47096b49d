package com.lordefen.ohhongmu.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;

/**
 * Whether the app's activities are still alive (counted through the lifecycle callbacks that init
 * registers), and a push's target opened on top of the task that is there.
 */
public final class AppUtil {

    private static int aliveActivities;

    private AppUtil() {
    }

    /** Called once, when the application starts. */
    public static void init(Application application) {
        aliveActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                aliveActivities++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                aliveActivities--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static boolean isActivityAlive() {
        return aliveActivities > 0;
    }

    /** A "webview" target: its url and title open in the web screen. */
    public static void startWebActivityWithCurrentStack(JSONObject target) {
        ARouter.getInstance().build("/web/WebActivity").withString("url", target.getString("url"))
                .withString("titleName", target.getString("title")).navigation();
    }

    /** A "native" target: the route named by "path", its keys passed on as string extras. */
    public static void startNativeActivityWithCurrentStack(JSONObject target) {
        Postcard postcard = ARouter.getInstance().build(target.getString("path"));
        for (String key : target.keySet()) {
            postcard.withString(key, target.getString(key));
        }
        postcard.navigation();
    }
}
