/*
 * Wraps ARouter behind a singleton so that a route path is either opened as an activity or
 * resolved into a Fragment instance.
 */
package app.router;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 跳转工具类
 */

public class Navigator {

    private Navigator() {
    }

    private static Navigator instance;

    public static Navigator getInstance() {
        // The holder class loads only on first call, so INSTANCE is built once without locking.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static Navigator INSTANCE = new Navigator();
    }

    public void jumpToActivity(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public Fragment getFragment(String path) {
        return (Fragment) ARouter.getInstance().build(path).navigation();
    }
}
