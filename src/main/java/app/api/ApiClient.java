/*
 * Builds Retrofit service proxies from one process-wide ApiClient. That client owns a single
 * Retrofit.Builder, set up with an RxJava2 call adapter and a Gson converter, and a current
 * OkHttpClient. build(int) and the buildWith methods point the builder at the gateway and install
 * a client whose interceptor appends device id, platform, rid, appid and v as query parameters,
 * plus access_token for USER_RELATED_TYPE; these values are fixed when the service is built.
 * buildIMApi, buildUserUnRelatedApi and buildBaseApi instead store a client in the okHttpClient
 * field whose interceptor reads headers and grant_type from preferences on each request. The
 * builder's base URL and client, and the okHttpClient field, carry over from one call to the next,
 * so results depend on call order.
 */
package app.api;

import android.util.Log;

import app.util.ApiConfig;
import app.util.HashUtil;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    /**
     * Only USER_RELATED_TYPE makes addCommonParameters add access_token; any other value,
     * USER_UNRELATED_TYPE included, leaves it out.
     */
    public final static int USER_RELATED_TYPE = 1;
    public final static int USER_UNRELATED_TYPE = 0;
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance.
     */
    private static volatile ApiClient instance;
    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient okHttpClient;
    /**
     * Used for connect, read and write timeouts alike, and read when each client is built by the
     * constructor and the three interceptor builders.
     */
    private int TIMEOUT_SECONDS = 3;
    /**
     * Cleared by addParameter and set again by addCommonParameters or by build(), which keeps the
     * parameter client only while this is false.
     */
    private boolean useDefaultClient = true;


    /**
     * The converter and call adapter are added once here and stay on the shared builder; base URL
     * and client are left to the build methods.
     */
    private ApiClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        this.retrofitBuilder = new Retrofit
                .Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
    }

    public static ApiClient getInstance() {

        // The second check, under the class lock, stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Applies to every later build until another call sets a base URL; returns this for chaining.
     */
    public ApiClient baseUrl(String url) {
        retrofitBuilder.baseUrl(url);
        return this;
    }

    /**
     * A null or empty map returns with nothing changed. Otherwise the interceptor keeps a
     * reference to this map, so entries changed after the call show up on later requests.
     */
    public ApiClient addParameter(final HashMap<String, String> parameters) {
        if (parameters != null && !parameters.isEmpty()) {
            useDefaultClient = false;
            OkHttpClient parameterClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl.Builder builder = request.url().newBuilder();
                            // addQueryParameter appends rather than replaces: map {v=1} on a
                            // request URL ending ?v=2 gives ?v=2&v=1.
                            Set<String> keySet = parameters.keySet();
                            for (String key : keySet) {
                                builder.addQueryParameter(key, parameters.get(key));
                            }
                            HttpUrl url = builder.build();
                            Request build = request
                                    .newBuilder()
                                    .removeHeader("User-Agent")
                                    .header("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)")
                                    .method(request.method(), request.body())
                                    .url(url.url())
                                    .build();
                            return chain.proceed(build);
                        }
                    })
                    .build();
            retrofitBuilder.client(parameterClient);
            return this;
        }
        return this;
    }

    /**
     * addCommonParameters always passes a non-empty map, so addParameter replaces the client set
     * two lines below and the returned Retrofit uses the query-parameter client.
     */
    public Retrofit build(int userRelatedType) {
        baseUrl("https://gateway.sample.example/api/v0100/");
        retrofitBuilder.client(okHttpClient);
        addCommonParameters(userRelatedType);
        return retrofitBuilder.build();
    }

    public LoginApi buildWithLoginAPI() {
        baseUrl("https://gateway.sample.example/api/v0100/");
        retrofitBuilder.client(okHttpClient);
        addCommonParameters(USER_UNRELATED_TYPE);
        return retrofitBuilder.build().create(LoginApi.class);
    }

    /**
     * The access token is read once, during this call, so a token saved later reaches UserApi
     * calls only after this method runs again.
     */
    public UserApi buildWithUserRelatedAPI() {
        baseUrl("https://gateway.sample.example/api/v0100/");
        retrofitBuilder.client(okHttpClient);
        addCommonParameters(USER_RELATED_TYPE);
        return retrofitBuilder.build().create(UserApi.class);
    }

    public UserUnRelatedApi buildWithUserUnRelatedAPI() {
        baseUrl("https://gateway.sample.example/api/v0100/");
        retrofitBuilder.client(okHttpClient);
        addCommonParameters(USER_UNRELATED_TYPE);
        return retrofitBuilder.build().create(UserUnRelatedApi.class);
    }

    public IMApi buildWithIMRelatedAPI() {
        baseUrl("https://gateway.sample.example/api/v0100/");
        retrofitBuilder.client(okHttpClient);
        addCommonParameters(USER_RELATED_TYPE);
        return retrofitBuilder.build().create(IMApi.class);
    }

    /**
     * Overwrites the okHttpClient field itself, so a later no-argument build() with the flag set
     * also uses this header client.
     */
    public IMApi buildIMApi() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Preferences are read inside intercept, so each request carries the
                        // values stored at that moment; header() replaces any value the service
                        // method set for these names.
                        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                        Request build = request.newBuilder()
                                .header("appid", preferenceHelper.getValueFromPreferences("appid", ""))
                                .header("mbcore-access-token", preferenceHelper.getValueFromPreferences("mbcore-access-token", ""))
                                .header("mbcore-auth-token", preferenceHelper.getValueFromPreferences("mbcore-auth-token", ""))
                                .method(request.method(), request.body())
                                .build();
                        return chain.proceed(build);
                    }
                })
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.baseUrl(ApiConfig.host("https://im.sample.example"));
        return retrofitBuilder.build().create(IMApi.class);
    }

    /**
     * Sets no base URL, so it uses the one left by an earlier call such as buildIMApi or baseUrl;
     * Retrofit.Builder.build throws IllegalStateException if none was ever set.
     */
    public UserUnRelatedApi buildUserUnRelatedApi() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl httpUrl = request.url().newBuilder()
                                .addQueryParameter("grant_type", PreferenceHelper.getInstance().getValueFromPreferences("grant_type", ""))
                                .build();
                        Request build = request
                                .newBuilder()
                                .header("appid", PreferenceHelper.getInstance().getValueFromPreferences("appid", ""))
                                .header("mbcore-access-token", PreferenceHelper.getInstance().getValueFromPreferences("mbcore-access-token", ""))
                                .method(request.method(), request.body())
                                .url(httpUrl.url()).build();
                        return chain.proceed(build);
                    }
                })
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        retrofitBuilder.client(okHttpClient);
        return retrofitBuilder.build().create(UserUnRelatedApi.class);
    }

    public BaseApi buildBaseApi() {
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl httpUrl = chain.request().url().newBuilder()
                                .addQueryParameter("grant_type", PreferenceHelper.getInstance().getValueFromPreferences("grant_type", ""))
                                .build();
                        // addHeader appends, so a request that already carries appid or channel
                        // sends two values, unlike header() in the other interceptors.
                        Request build = request
                                .newBuilder()
                                .addHeader("appid", PreferenceHelper.getInstance().getValueFromPreferences("appid", ""))
                                .addHeader("channel", PreferenceHelper.getInstance().getValueFromPreferences("channel", ""))
                                .method(request.method(), request.body())
                                .url(httpUrl.url())
                                .build();

                        return chain.proceed(build);
                    }
                })
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        retrofitBuilder.client(okHttpClient);
        return retrofitBuilder.build().create(BaseApi.class);
    }

    private void addCommonParameters(int userRelatedType) {
        String rid = null;
        // If HashUtil.sha1 throws, the stack trace is printed and rid stays null, yet the rid key
        // is still put in the map.
        try {
            rid = HashUtil.sha1();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deviceId = PreferenceHelper.getInstance().getValueFromPreferences("deviceId", "00000000000");
        String accessToken = PreferenceHelper.getInstance().getAccessToken();

        HashMap<String, String> commonParameters = new HashMap<String, String>();
        commonParameters.put("i", deviceId);
        commonParameters.put("p", "android");
        commonParameters.put("rid", rid);
        commonParameters.put("appid", ApiConfig.appId());
        commonParameters.put("v", String.valueOf(1));
        Log.e("TAG", "i = " + deviceId);
        //access_token的添加
        if (userRelatedType == USER_RELATED_TYPE) {
            commonParameters.put("access_token", accessToken);
        }

        // addParameter clears useDefaultClient; setting it back means a later no-argument build()
        // would replace the parameter client with okHttpClient. The callers here call
        // Retrofit.Builder.build directly, which ignores the flag, so they still get the parameter
        // client.
        addParameter(commonParameters);
        useDefaultClient = true;
    }

    /**
     * After addParameter, this keeps that client once and resets the flag, so the next build()
     * returns to okHttpClient. The buildWith methods reset it through addCommonParameters.
     */
    public Retrofit build() {
        // With the flag true this installs okHttpClient, which holds whichever client the last of
        // buildIMApi, buildUserUnRelatedApi or buildBaseApi stored, or the constructor's if none
        // ran.
        if (useDefaultClient) {
            retrofitBuilder.client(okHttpClient);
        } else {
            useDefaultClient = true;
        }
        return retrofitBuilder.build();
    }

}
