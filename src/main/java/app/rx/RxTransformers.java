package app.rx;

import app.util.LogUtils;

import ig.ab_2;
import ig.ag_2;
import ig.ah_2;

import in.g_2;

import jj.b_2;

import ij.a_2;

import retrofit2.HttpException;

/**
 * 通用的 Rx 行为组合
 */
public class RxTransformers {
    /**
     * io——main线程切换
     */
    public static <T> ah_2<T, T> toMainThread() {
        return new ah_2<T, T>() {
            @Override
            public ag_2 apply(ab_2 observable) {
                // Work starts on b_2.io(), and items then arrive through a_2.mainThread().
                // Operators chained after this also run there.
                return observable.subscribeOn(b_2.io())
                        .observeOn(a_2.mainThread());
            }
        };
    }


    /**
     * api error
     *
     * @param tag 日志tag
     * @return consumer
     */
    public static g_2<Throwable> onError(final String tag) {
        return new g_2<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof HttpException) {
                    // The server's error body is logged, and string() uses it up.
                    String str = ((HttpException) throwable).response().errorBody().string();
                    LogUtils.ajax(tag, str);
                } else {
                    // Other failures, including MBCException, log only toString().
                    LogUtils.ajax(tag, throwable.toString());
                }
            }
        };
    }

    public static  <T> ah_2 updateToken(){
        return null;
    }

}
