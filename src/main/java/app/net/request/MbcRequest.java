package app.net.request;

import android.widget.Toast;

import app.cache.CacheRequest;
import app.cache.LocalRequestCache;
import app.cache.UserRequestCache;
import app.rx.RxTransformers;
import app.user.BaseResponse;
import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.basemodule.net.exception.MBCException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = { 1, 0, 3 }, d1 = "\0j\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\u0010\u0003\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 *2\u00020\u0001:\u0001*B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0015\u001a\u00020\u00162\b\u0010\u0017\u001a\u0004\u0018\u00010\u0001J\u0014\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u001a0\u00192\u0006\u0010\u001b\u001a\u00020\u001cJ-\u0010\u0018\u001a\u00020\u0016\"\n\b\0\u0010\u001d\u0018\u0001*\u00020\u001e2\u0006\u0010\u001b\u001a\u00020\u001c2\u000e\u0010\u001f\u001a\n\u0012\u0006\b\0\u0012\u00020\u001e0\fH\u0086\bJ*\u0010\u0018\u001a\u00020\u00162\u0006\u0010\u001b\u001a\u00020\u001c2\f\u0010\u001f\u001a\b\u0012\u0004\u0012\u00020 0\f2\f\u0010!\u001a\b\u0012\u0004\u0012\u00020\"0\fJ\u001c\u0010#\u001a\u00020\u00162\u0006\u0010\u001b\u001a\u00020\u001c2\f\u0010\u001f\u001a\b\u0012\u0004\u0012\u00020\u001a0\fJ\u0006\u0010$\u001a\u00020%J\u0006\u0010&\u001a\u00020'J\u000e\u0010(\u001a\u00020\u00162\u0006\u0010\u001b\u001a\u00020\u001cJ\u0010\u0010)\u001a\u0004\u0018\u00010\u001a2\u0006\u0010\u001b\u001a\u00020\u001cR\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u001a\u0010\u0007\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\u0006\"\u0004\b\t\u0010\nR\u0017\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\f\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u000fR\u000e\u0010\u0010\u001a\u00020\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R*\u0010\u0012\u001a\u001e\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u00010\u0013j\u000e\u0012\u0004\u0012\u00020\u0001\u0012\u0004\u0012\u00020\u0001`\u0014X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006+", d2 = { "Lcom/lordefen/basemodule/net/utils/MBCRequest;", "", "()V", "accessClient", "Lokhttp3/OkHttpClient;", "getAccessClient", "()Lokhttp3/OkHttpClient;", "authClient", "getAuthClient", "setAuthClient", "(Lokhttp3/OkHttpClient;)V", "defaultErrorHandler", "Lio/reactivex/functions/Consumer;", "", "getDefaultErrorHandler", "()Lio/reactivex/functions/Consumer;", "priority", "", "requests", "Ljava/util/HashMap;", "Lkotlin/collections/HashMap;", "cancel", "", "tag", "execute", "Lio/reactivex/Observable;", "", "requestCall", "Lcom/lordefen/basemodule/net/utils/MBCRequestCall;", "T", "Lcom/lordefen/basemodule/imbean/BaseResult;", "onNext", "Lokhttp3/Response;", "onError", "Ljava/lang/Exception;", "executeWithString", "post", "Lcom/lordefen/basemodule/net/utils/MBCFormBuilder;", "postJSON", "Lcom/lordefen/basemodule/net/utils/MBCJSONBuilder;", "saveLocalResult", "searchLocalResult", "Companion", "basemodule_release" }, k = 1, mv = { 1, 1, 13 })
public final class MbcRequest
{
    private int priority;
    private final HashMap<Object, Object> requests = new HashMap<>();
    @NotNull
    private final Consumer<Throwable> defaultErrorHandler = ErrorToastHandler.INSTANCE;
    @NotNull
    private final OkHttpClient accessClient = OkHttpUtils.INSTANCE.getAccessRequestClient();
    @NotNull
    private OkHttpClient authClient = OkHttpUtils.INSTANCE.getAuthRequestClient();
    public static final int NONE = -1;
    public static final int N = 0;
    public static final int SP = 2;
    public static final int R = 1;
    public static final int SR = 3;
    public static final int SSR = 5;
    public static final int SSN = 4;
    public static final Companion Companion;

    @NotNull
    public final Consumer<Throwable> getDefaultErrorHandler() {
        return this.defaultErrorHandler;
    }

    @NotNull
    public final OkHttpClient getAccessClient() {
        return this.accessClient;
    }

    @NotNull
    public final OkHttpClient getAuthClient() {
        return this.authClient;
    }

    public final void setAuthClient(@NotNull OkHttpClient authClient) {
        Intrinsics.checkParameterIsNotNull(authClient, "<set-?>");
        this.authClient = authClient;
    }

    @NotNull
    public final FormBuilder post() {
        return new FormBuilder(this);
    }

    @NotNull
    public final JsonBuilder postJSON() {
        return new JsonBuilder(this);
    }

    private final <T extends BaseResponse> void execute(final RequestCall requestCall, Consumer<? super BaseResponse> onNext) {
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public final void subscribe(@NotNull ObservableEmitter it) throws IOException {
                Intrinsics.checkParameterIsNotNull(it, "emitter");
                LogUtils.defaultLog("开始一个请求", "");
                LogUtils.defaultLog("是否缓存", String.valueOf(requestCall.getClient().getCacheAble()));
                String requestResult = null;
                if (requestCall.getClient().getCacheAble()) {
                    LogUtils.defaultLog("从缓存中读取", "");
                    String oriString = MbcRequest.this.searchLocalResult(requestCall);
                    if (oriString != null) {
                        it.onNext(oriString);
                    }
                }

                LogUtils.defaultLog("开始请求", "");
                Call call = requestCall.getCall();
                Response response = call != null ? call.execute() : null;
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        requestResult = body.string();
                    }
                }
                LogUtils.defaultLog("请求结果", requestResult);
                if (!Intrinsics.areEqual("code : 2", requestResult != null ? requestResult : "")) {
                    LogUtils.defaultLog("请求完成更新数据库", "");
                    requestCall.setResponse(requestResult);
                    MbcRequest.this.saveLocalResult(requestCall);
                    String result = requestResult;
                    if (requestResult == null) {
                        result = "";
                    }
                    it.onNext(result);
                }

            }
        }).compose(RxTransformers.toMainThread());
        Function<String, BaseResponse> function = ResponseParser.INSTANCE;
        Intrinsics.needClassReification();
        observable.map(function).subscribe(onNext, this.getDefaultErrorHandler());
    }

    public final void executeWithString(@NotNull final RequestCall requestCall, @NotNull Consumer<String> onNext) {
        Intrinsics.checkParameterIsNotNull(requestCall, "requestCall");
        Intrinsics.checkParameterIsNotNull(onNext, "onNext");
        this.execute(requestCall).subscribe(onNext, this.defaultErrorHandler);
    }

    @NotNull
    public final Observable<String> execute(@NotNull final RequestCall requestCall) {
        Intrinsics.checkParameterIsNotNull(requestCall, "requestCall");
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public final void subscribe(@NotNull ObservableEmitter it) throws IOException {
                Intrinsics.checkParameterIsNotNull(it, "emitter");
                LogUtils.defaultLog("开始一个请求", "");
                LogUtils.defaultLog("是否缓存", String.valueOf(requestCall.getClient().getCacheAble()));
                if (requestCall.getClient().getCacheAble()) {
                    LogUtils.defaultLog("从缓存中读取", "");
                    String oriString = MbcRequest.this.searchLocalResult(requestCall);
                    if (oriString != null) {
                        it.onNext(oriString);
                    }
                }

                LogUtils.defaultLog("开始请求", "");
                Call call = requestCall.getCall();
                String requestResult = null;
                Response response = call != null ? call.execute() : null;
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        requestResult = body.string();
                    }
                }
                LogUtils.defaultLog("请求结果", requestResult);
                if (response != null && response.isSuccessful() && requestResult != null && !Intrinsics.areEqual("code : 2", requestResult)) {
                    LogUtils.defaultLog("请求完成更新数据库", "");
                    requestCall.setResponse(requestResult);
                    MbcRequest.this.saveLocalResult(requestCall);
                    it.onNext(requestResult);
                }
                it.onComplete();

            }
        }).compose(RxTransformers.toMainThread());
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create<String…se(RxUtil.toMainThread())");
        return observable;
    }

    public final void execute(@NotNull RequestCall requestCall, @NotNull Consumer<Response> onNext, @NotNull Consumer<Exception> onError) throws IOException {
        Intrinsics.checkParameterIsNotNull(requestCall, "requestCall");
        Intrinsics.checkParameterIsNotNull(onNext, "onNext");
        Intrinsics.checkParameterIsNotNull(onError, "onError");
        Call call = requestCall.getCall();
        if (call != null) {
            try {
                Response response = call.execute();
                try {
                    onNext.accept(response);
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                try {
                    onError.accept(e);
                } catch (Exception inner) {
                    throw new RuntimeException(inner);
                }
            }
        }
    }

    @Nullable
    public final String searchLocalResult(@NotNull RequestCall requestCall) {
        Intrinsics.checkParameterIsNotNull(requestCall, "requestCall");
        CacheRequest cache;
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 0) {
            cache = new LocalRequestCache();
        } else {
            PreferenceHelper preferences = PreferenceHelper.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(preferences, "PreferenceManager.getInstance()");
            String currentUserAccount = preferences.getCurrentUserAccount();
            cache = new UserRequestCache(currentUserAccount);
        }

        RequestCall requestCallCache = cache.searchRequest(requestCall);
        String cachedResponse = requestCallCache != null ? requestCallCache.getResponse() : null;
        LogUtils.defaultLog("缓存结果", cachedResponse != null ? cachedResponse : "");
        return requestCallCache != null ? requestCallCache.getResponse() : null;
    }

    public final void saveLocalResult(@NotNull RequestCall requestCall) {
        Intrinsics.checkParameterIsNotNull(requestCall, "requestCall");
        CacheRequest cache;
        if (PreferenceHelper.getInstance().getValueFromInt("is_logining") == 0) {
            cache = new LocalRequestCache();
        } else {
            PreferenceHelper preferences = PreferenceHelper.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(preferences, "PreferenceManager.getInstance()");
            String currentUserAccount = preferences.getCurrentUserAccount();
            cache = new UserRequestCache(currentUserAccount);
        }

        cache.saveRequest(requestCall);
    }

    public final void cancel(@Nullable Object tag) {
    }

    static {
        Companion = new Companion(null);
    }

    @Metadata(bv = { 1, 0, 3 }, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0007\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = { "Lcom/lordefen/basemodule/net/utils/MBCRequest$Companion;", "", "()V", "N", "", "NONE", "R", "SP", "SR", "SSN", "SSR", "basemodule_release" }, k = 1, mv = { 1, 1, 13 })
    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Metadata(bv = { 1, 0, 3 }, d1 = "\0\u0010\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\0\u0010\0\u001a\n \u0002*\u0004\u0018\u00010\u00010\u0001\"\n\b\0\u0010\u0003\u0018\u0001*\u00020\u00012\u0006\u0010\u0004\u001a\u00020\u0005H\n\u00a2\u0006\u0002\b\u0006", d2 = { "<anonymous>", "Lcom/lordefen/basemodule/imbean/BaseResult;", "kotlin.jvm.PlatformType", "T", "it", "", "apply" }, k = 3, mv = { 1, 1, 13 })
    static final class ResponseParser implements Function<String, BaseResponse> {
        public static final ResponseParser INSTANCE = new ResponseParser();

        @Override
        public final BaseResponse apply(@NotNull String it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            Intrinsics.reifiedOperationMarker(4, "T");
            return ApiConfig.parseJSON(it, BaseResponse.class);
        }
    }

    @Metadata(bv = { 1, 0, 3 }, d1 = "\0\u0010\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0003\n\u0002\b\u0002\u0010\0\u001a\u00020\u00012\u000e\u0010\u0002\u001a\n \u0004*\u0004\u0018\u00010\u00030\u0003H\n\u00a2\u0006\u0002\b\u0005", d2 = { "<anonymous>", "", "it", "", "kotlin.jvm.PlatformType", "accept" }, k = 3, mv = { 1, 1, 13 })
    static final class ErrorToastHandler implements Consumer<Throwable> {
        public static final ErrorToastHandler INSTANCE = new ErrorToastHandler();

        @Override
        public final void accept(Throwable e) {
            LogUtils.defaultLog("接口异常", e.toString());
            if (!(e instanceof SocketException) && !(e instanceof UnknownHostException)) {
                // the result is not used; every error shows the same toast
                boolean isMbcException = e instanceof MBCException;
            }

            Toast.makeText(MBCApplication.getContext(), ApiConfig.busyMessage, Toast.LENGTH_LONG).show();
        }
    }
}
