package app.net.request;

import app.util.AuthInterceptor;

import java.util.concurrent.TimeUnit;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = { 1, 0, 3 }, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0011\u0010\u0007\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\t", d2 = { "Lcom/lordefen/basemodule/net/utils/OkHttpUtils;", "", "()V", "accessRequestClient", "Lokhttp3/OkHttpClient;", "getAccessRequestClient", "()Lokhttp3/OkHttpClient;", "authRequestClient", "getAuthRequestClient", "basemodule_release" }, k = 1, mv = { 1, 1, 13 })
public final class OkHttpUtils
{
    @NotNull
    private static final OkHttpClient accessRequestClient;
    @NotNull
    private static final OkHttpClient authRequestClient;
    public static final OkHttpUtils INSTANCE;

    @NotNull
    public final OkHttpClient getAccessRequestClient() {
        return accessRequestClient;
    }

    @NotNull
    public final OkHttpClient getAuthRequestClient() {
        return authRequestClient;
    }

    private OkHttpUtils() {
    }

    static {
        INSTANCE = new OkHttpUtils();
        OkHttpClient client = (new OkHttpClient.Builder()).readTimeout(10L, TimeUnit.SECONDS).connectTimeout(10L, TimeUnit.SECONDS).addInterceptor(new AuthInterceptor(0)).build();
        Intrinsics.checkExpressionValueIsNotNull(client, "OkHttpClient.Builder()\n …EN))\n            .build()");
        accessRequestClient = client;
        client = (new OkHttpClient.Builder()).readTimeout(10L, TimeUnit.SECONDS).connectTimeout(10L, TimeUnit.SECONDS).addInterceptor(new AuthInterceptor(1)).build();
        Intrinsics.checkExpressionValueIsNotNull(client, "OkHttpClient.Builder()\n …EN))\n            .build()");
        authRequestClient = client;
    }
}
