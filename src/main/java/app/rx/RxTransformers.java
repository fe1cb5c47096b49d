/*
 * Supplies reusable RxJava pieces for network calls: a transformer that runs upstream work on the
 * io scheduler and delivers results on the Android main thread, and an error consumer that logs
 * failures through LogUtils.ajax under a caller-given tag, using the HTTP error body when the
 * failure is a Retrofit HttpException.
 */
package app.rx;

import app.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.HttpException;

/**
 * 通用的 Rx 行为组合
 */
public class RxTransformers {
    /**
     * io——main线程切换
     */
    public static <T> ObservableTransformer<T, T> toMainThread() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource apply(Observable observable) {
                // Work starts on Schedulers.io(), and items then arrive through AndroidSchedulers.mainThread().
                // Operators chained after this also run there.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * api error
     *
     * @param tag 日志tag
     * @return consumer
     */
    public static Consumer<Throwable> onError(final String tag) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable instanceof HttpException) {
                    // The error body is read as a string so the server's error payload, not just
                    // the status, reaches the log.
                    String str = ((HttpException) throwable).response().errorBody().string();
                    LogUtils.ajax(tag, str);
                } else {
                    // Other throwables, such as network failures, are logged by toString, giving
                    // their class name and message.
                    LogUtils.ajax(tag, throwable.toString());
                }
            }
        };
    }

    public static  <T> ObservableTransformer updateToken(){
        return null;
    }

}
