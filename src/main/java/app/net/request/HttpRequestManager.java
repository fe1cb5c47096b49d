/*
 * Singleton that builds and sends the app's OkHttp requests: form, JSON and GET calls, multipart
 * file and bitmap uploads, and a chunked upload of one large file. Every request goes through one
 * lazily built client, with a persistent cookie jar and an AuthInterceptor. Header builders read
 * the tokens from preferences each time a request is built. Access-token renewal is coordinated by
 * the lock object and a volatile flag: markAccessTokenNeedRefresh sets the flag, and
 * isRefreshTokenSuccess then fetches a token through refreshAccessToken. Chunked upload reports
 * its progress to a StringCallback as JSON strings, with code 3 before each chunk, 4 for progress
 * or failure, and 1 on success.
 */
package app.net.request;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.basemodule.common.MBCApplication;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import app.user.BaseResponse;
import app.user.UploadResponse;

import app.gallery.StringCallback;

import app.util.ApiConfig;
import app.util.AuthInterceptor;
import app.util.DeviceUtil;
import app.util.FileSplitter;
import app.util.HashUtil;
import app.util.IMHttpResult;
import app.util.LogUtils;
import app.util.PreferenceHelper;
import app.util.SignUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestManager {
    /**
     * Sent as the appid header by each of the three header builders.
     */
    private static final String AUTH_APPID = "YOUR_APP_ID";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HttpRequestManager instance;
    /**
     * Built on the first createClient call and then shared by every request.
     */
    private OkHttpClient okHttpClient;

    /**
     * Monitor for isRefreshTokenSuccess only; refreshAccessToken locks on the instance instead.
     */
    private Object lock = new Object();
    /**
     * Written without the lock by markAccessTokenNeedRefresh, so it is volatile to make that write
     * visible to the next caller of isRefreshTokenSuccess.
     */
    private volatile boolean tokenNeedsRefresh = false;
    private PreferenceHelper authStore = PreferenceHelper.getInstance();

    // 单例模式
    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true at once when no refresh is pending. Otherwise it runs a blocking token request
     * while holding the lock, so callers must not be on the main thread. Concurrent callers wait
     * on the lock; once the first one succeeds, they find the flag cleared and return true without
     * a second request.
     */
    public boolean isRefreshTokenSuccess(int authLevel) throws IOException {
        synchronized (lock) {
            if (tokenNeedsRefresh) {
                // 需要重新获取一个
                Response response = refreshAccessToken(authLevel);
                String json = response.body().string();
                IMHttpResult httpResult = JSON.parseObject(json, IMHttpResult.class);
                // Only the string code "1" counts as success; any other code leaves the flag set,
                // so the next call tries again.
                if (httpResult.getCode().equals("1")) {
                    authStore.updateAccessToken(httpResult.getData().getAccess_token());
                    tokenNeedsRefresh = false;
                } else {
                    // 如果请求accessToken出错，则记为需要刷新，下次请求继续重新请求
                    tokenNeedsRefresh = true;
                }
            }
            return !tokenNeedsRefresh;
        }
    }

    /**
     * 当请求token失败，归为为需要刷新token
     */
    public void markAccessTokenNeedRefresh() {
        // Index 1 of the stack trace is the caller's frame, so the log names the file and line
        // that asked for the refresh.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        LogUtils.ajax(stackTraceElement.getFileName() + ": Line " + stackTraceElement.getLineNumber(), "标记了accessToken需要刷新");
        tokenNeedsRefresh = true;
    }

    /**
     * Runs synchronously with execute and returns the raw response; the caller must read or close
     * its body.
     */
    public synchronized Response refreshAccessToken(int authLevel) throws IOException {
        OkHttpClient client = createClient(authLevel);

        String token = PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", "");
        String accessToken = PreferenceHelper.getInstance().getValueFromPreferences("mbcore-access-token", "");

        // 更新或重新获取Token
        Request.Builder builder = buildBaseRequest();
        // With no access token stored yet, a new one is requested; otherwise the stored one is
        // renewed.
        if (accessToken.isEmpty()) {
            builder.url(ApiConfig.getAccessTokenUrl);
        } else {
            builder.url(ApiConfig.refreshAccessTokenUrl);
        }

        // 设置auth-token
        if (!token.isEmpty()) {
            // The auth-token header is added only when one is stored, so an anonymous device still
            // gets an access token.
            builder.header("mbcore-auth-token", token);
        }

        return client
                .newCall(builder.post(buildSignedFormBuilder().build()).build())
                .execute();
    }

    /**
     * Hashes the whole file and splits it into pieces, then starts the chain at piece 0. The total
     * is the number of pieces, so each chunk request carries the same size, MD5, suffix and total.
     */
    public void postBigFile(String url, String path, final StringCallback callback) {
        File file = new File(path);
        final List<File> files = FileSplitter.splitFileToFiles(file);
        String suffix = FileSplitter.getFileSuffix(path);
        String md5 = HashUtil.getFileMD5(new File(path));
        final long fileSize = file.length();
        LogUtils.ajax("file_size", String.valueOf(file.length()));
        LogUtils.ajax("file_md5", md5);
        LogUtils.ajax("file_suffix", suffix);
        LogUtils.ajax("file_total", String.valueOf(files.size()));
        postSplitData(url, files, fileSize, md5, suffix, files.size(), 0, callback);
    }

    /**
     * Uploads one chunk per call and calls itself from the response callback for the next one, so
     * chunks go strictly one after another. Callbacks after the first chunk run on OkHttp's worker
     * threads.
     */
    public void postSplitData(final String url,
                              final List<File> files,
                              final long fileSize,
                              final String md5,
                              final String suffix,
                              final int total,
                              final int index,
                              final StringCallback callback) {
        // The chain normally ends before this check: the last chunk, index total-1, takes the
        // completion branch and does not recurse.
        if (index > total) {
            return;
        }
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("file_size", fileSize);
        requestData.put("file_md5", md5);
        requestData.put("file_suffix", suffix);
        requestData.put("file_total", total);
        // The server sees a 1-based index. For example, with total 3, the pieces are sent as
        // file_index 1, 2 and 3.
        requestData.put("file_index", index + 1);

        // A code-3 status goes out before every chunk, not only before the first.
        callback.onCallBack(buildStatusJson());

        // Each chunk goes into a part named file_data, with auth-level-1 headers.
        generateSplitMultiRequest(url, files.get(index), requestData, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 上传失败直接回馈上传失败
                LogUtils.ajax("文件上传失败", url + "\n"
                        + e.toString() + "\n"
                        + "index : " + index);
                // Any transport failure is reported with the same code-4 message as a rejected
                // chunk, and the chain stops.
                callback.onCallBack(buildFileTooLargeJson());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();

                // For example, with total 3, index 2 is the last chunk and reports the final path;
                // indexes 0 and 1 report progress and continue.
                if (total == (index + 1)) {
                    // 对返回状态结尾的文件标记为100完成
                    LogUtils.ajax("文件上传完成", url);

                    BaseResponse baseResponse = ApiConfig.parseJSON(json, UploadResponse.class);
                    // If the parsed result is not an UploadResponse, neither branch calls the
                    // callback, and the caller hears nothing more.
                    if (baseResponse instanceof UploadResponse) {
                        UploadResponse uploadResponse = (UploadResponse) baseResponse;
                        if (uploadResponse.getResult().getCode() == 1) {
                            callback.onCallBack(buildUploadSuccessJson(uploadResponse.getResult().getPath()));
                        } else {
                            callback.onCallBack(buildFileTooLargeJson());
                        }
                    }
                } else {
                    BaseResponse baseResponse = ApiConfig.parseJSON(json, UploadResponse.class);
                    if (baseResponse instanceof UploadResponse) {
                        if (((UploadResponse) baseResponse).getResult().getCode() == 1) {
                            // 调用进度回调
                            callback.onCallBack(buildProgressJson(index, total));
                            // Recursing only after a code-1 reply means a rejected chunk stops the
                            // upload; no later chunk is sent.
                            postSplitData(url, files, fileSize, md5, suffix, total, index + 1, callback);
                        } else {
                            // 文件大小不允许
                            callback.onCallBack(buildFileTooLargeJson());
                        }
                    }
                }
            }
        });
    }

    /**
     * Progress shares code 4 with failure; callers tell them apart by data, which is an object
     * here and a string on failure. The percent is (index+1)/total*100 as a float: index 0 of 4
     * gives 25.0. No 100 percent progress is emitted, because the last chunk reports success
     * instead.
     */
    private String buildProgressJson(int index, int total) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("index", index);
        data.put("percent", (float) (index + 1) / total * 100);
        jsonObject.put("code", 4);
        jsonObject.put("data", data);
        return jsonObject.toJSONString();
    }

    /**
     * Code 1 appears both outside and inside data, with the server path of the assembled file.
     */
    private String buildUploadSuccessJson(String path) {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("code", 1);
        data.put("path", path);
        jsonObject.put("code", 1);
        jsonObject.put("data", data);
        return jsonObject.toJSONString();
    }

    /**
     * A bare code 3 with no data, sent before each chunk.
     */
    private String buildStatusJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 3);
        return jsonObject.toJSONString();
    }

    /**
     * Used for every failure in the chunked upload: a network error or a non-1 code on any chunk.
     */
    private String buildFileTooLargeJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 4);
        jsonObject.put("data", "文件大小不允许");
        return jsonObject.toJSONString();
    }

    /**
     * Builds the signed body for the token request. The sign, the formatted time and the nonce
     * must all come from the same values, so they are built together here.
     */
    private FormBody.Builder buildSignedFormBuilder() {
        String nonce = HashUtil.createRandom();
        // Drops the milliseconds but keeps millisecond units: 1234567 becomes 1234000, so the
        // signed number and the formatted seconds agree.
        long timestamp = (System.currentTimeMillis() / 1000) * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatted in the device's default time zone, while the sign uses the raw millisecond
        // number as a decimal string.
        String timeString = sdf.format(timestamp);

        // The same nonce is both signed and sent as nonce_str, so the server can recompute the
        // sign.
        String sign = SignUtil.generateSign(timestamp + "", nonce);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("grant_type", "client_credential");
        builder.add("timestamp", timeString);
        builder.add("sign", sign);
        builder.add("nonce_str", nonce);
        builder.add("mac", DeviceUtil.getMac(MBCApplication.getContext()));
        return builder;
    }

    /**
     * The method name is matched case-insensitively. Any method other than POST or GET sends
     * nothing and never calls the callback. For GET, formData is ignored.
     */
    public void generate(final String url, final int authLevel, String method, HashMap<String, Object> formData, final Callback callback) {
        if (method.toUpperCase().equals("POST")) {
            generatePostRequest(url, authLevel, formData, callback);
        } else if (method.toUpperCase().equals("GET")) {
            generateGetRequest(url, authLevel, callback);
        }
    }

    /**
     * Same dispatch as the form overload, but a POST carries the JSON string as the body; a GET
     * ignores it.
     */
    public void generate(final String url, final int authLevel, String method, String json, final Callback callback) {
        if (method.toUpperCase().equals("POST")) {
            generatePostRequestWithJSON(url, authLevel, json, callback);
        } else if (method.toUpperCase().equals("GET")) {
            generateGetRequest(url, authLevel, callback);
        }
    }

    /**
     * Always uses level-1 auth headers, whatever level the other requests use, and sends the file
     * as file_data rather than file.
     */
    public void generateSplitMultiRequest(final String url, final File file, final HashMap<String, Object> formData, final Callback callback) {
        OkHttpClient client = createClient(1);
        Request.Builder builder = buildAuthRequest();
        RequestBody body = buildFileDataBody(file, formData);
        Call call = client.newCall(builder.url(url).post(body).build());
        call.enqueue(callback);
    }

    /**
     * Level 0 sends only the access token, and level 1 adds the auth token. These are the only
     * levels that set a builder, so callers must pass one of them.
     */
    public void generateMultiRequest(final String url, final int authLevel, final List<File> files, final HashMap<String, Object> formData, final Callback callback) {
        OkHttpClient client = createClient(authLevel);

        Request.Builder builder = null;
        if (authLevel == 0) {
            builder = buildAccessTokenRequest();
        } else if (authLevel == 1) {
            builder = buildAuthRequest();
        }

        RequestBody body = buildMultipartBody(files, formData);
        Call call = client.newCall(builder.url(url).post(body).build());
        call.enqueue(callback);
    }

    /**
     * Returns the call without running it; the caller must execute or enqueue it.
     */
    public Call generateMultiRequest(final String url, final int authLevel, final List<File> files, final HashMap<String, Object> formData) {
        OkHttpClient client = createClient(authLevel);

        Request.Builder builder = null;
        if (authLevel == 0) {
            builder = buildAccessTokenRequest();
        } else if (authLevel == 1) {
            builder = buildAuthRequest();
        }

        RequestBody body = buildMultipartBody(files, formData);
        return client.newCall(builder.url(url).post(body).build());
    }

    /**
     * Returns the call without running it, for one file in a part named file.
     */
    public Call generateMultiRequest(final String url, final int authLevel, final File files, final HashMap<String, Object> formData) {
        OkHttpClient client = createClient(authLevel);

        Request.Builder builder = null;
        if (authLevel == 0) {
            builder = buildAccessTokenRequest();
        } else if (authLevel == 1) {
            builder = buildAuthRequest();
        }

        RequestBody body = buildSingleFileBody(files, formData);
        return client.newCall(builder.url(url).post(body).build());
    }

    /**
     * The bitmap is always encoded as PNG and sent under the part name file, with an empty file
     * name.
     */
    public void generateBitmapRequest(final String url, final int authLevel, final Bitmap bitmap, final HashMap<String, Object> formData, final Callback callback) {
        OkHttpClient client = createClient(authLevel);

        Request.Builder builder = null;
        if (authLevel == 0) {
            builder = buildAccessTokenRequest();
        } else if (authLevel == 1) {
            builder = buildAuthRequest();
        }

        // The bitmap is compressed only when OkHttp writes the body, not here.
        RequestBody body = buildBitmapBody(bitmap, formData);
        Call call = client.newCall(builder.url(url).post(body).build());
        call.enqueue(callback);
    }

    /**
     * Both levels send the same form encoding; only the headers differ. Any other level sends
     * nothing and never calls the callback.
     */
    public void generatePostRequest(final String url, final int authLevel, HashMap<String, Object> formData, final Callback callback) {
        OkHttpClient client = createClient(authLevel);
        if (authLevel == 0) {
            client.newCall(buildAccessTokenRequest()
                    .url(url)
                    .post(buildFormBody(formData))
                    .build()).enqueue(callback);
        } else if (authLevel == 1) {
            client.newCall(buildAuthRequest()
                    .url(url)
                    .post(buildFormBuilder(formData).build())
                    .build()).enqueue(callback);
        }
    }

    /**
     * Both branches build the same JSON body; only the headers differ. Any other level sends
     * nothing.
     */
    public void generatePostRequestWithJSON(final String url, final int authLevel, String json, final Callback callback) {
        OkHttpClient client = createClient(authLevel);
        if (authLevel == 0) {
            client.newCall(buildAccessTokenRequest()
                    .url(url)
                    .post(buildJsonBody(json))
                    .build()).enqueue(callback);
        } else if (authLevel == 1) {
            client.newCall(buildAuthRequest()
                    .url(url)
                    .post(createJsonRequestBody(json))
                    .build()).enqueue(callback);
        }
    }

    /**
     * Unlike the POST builders, any level other than 1 falls back to access-token headers, so a
     * GET is always sent.
     */
    public void generateGetRequest(String url, int authType, Callback callback) {
        OkHttpClient client = createClient(authType);
        Request.Builder builder = null;
        if (authType == 0) {
            builder = buildAccessTokenRequest();
        } else if (authType == 1) {
            builder = buildAuthRequest();
        } else {
            // Unknown auth types are treated as level 0.
            builder = buildAccessTokenRequest();
        }
        Call call = client.newCall(builder.url(url)
                .get()
                .build());
        call.enqueue(callback);
    }

    /**
     * The authLevel is used only on the first call, to build the AuthInterceptor; later calls
     * return the cached client whatever level they pass. Synchronized so two threads cannot build
     * two clients.
     */
    private synchronized OkHttpClient createClient(int authLevel) {
        if (okHttpClient != null) {
            return okHttpClient;
        }

        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(MBCApplication.getContext()));
        // Connect and read timeouts are each 10 seconds.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new AuthInterceptor(authLevel))
                .build();
        return okHttpClient;
    }

    private FormBody buildFormBody(HashMap<String, Object> formData) {
        FormBody.Builder builder = buildFormBuilder(formData);

        return builder.build();
    }

    private RequestBody buildJsonBody(String json) {
        return createJsonRequestBody(json);
    }

    /**
     * Form fields come first, then every file under the same part name file. Each value is sent
     * through toString, and unlike buildFormBuilder this loop has no null check, so each value
     * must be non-null.
     */
    private RequestBody buildMultipartBody(List<File> files, HashMap<String, Object> formData) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formData != null) {
            for (String key : formData.keySet()) {
                builder.addFormDataPart(key, formData.get(key).toString());
            }
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Each file part is labeled multipart/form-data instead of a type based on the file's
            // content.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", file.getName(), fileBody);
        }
        return builder.build();
    }

    /**
     * Same layout as buildMultipartBody for a single file; values must be non-null.
     */
    private RequestBody buildSingleFileBody(File file, HashMap<String, Object> formData) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formData != null) {
            for (String key : formData.keySet()) {
                builder.addFormDataPart(key, formData.get(key).toString());
            }
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), fileBody);
        return builder.build();
    }

    /**
     * The fields come before the chunk, and the chunk goes under file_data. Values must be
     * non-null.
     */
    private RequestBody buildFileDataBody(File file, HashMap<String, Object> formData) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formData != null) {
            for (String key : formData.keySet()) {
                builder.addFormDataPart(key, formData.get(key).toString());
            }
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // file_data
        builder.addFormDataPart("file_data", file.getName(), fileBody);

        return builder.build();
    }

    /**
     * Values must be non-null. The bitmap part gets its MIME type from BitmapRequestBody, which is
     * image/png here.
     */
    private RequestBody buildBitmapBody(Bitmap bitmap, HashMap<String, Object> formData) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formData != null) {
            for (String key : formData.keySet()) {
                builder.addFormDataPart(key, formData.get(key).toString());
            }
        }
        BitmapRequestBody fileBody = new BitmapRequestBody(bitmap, Bitmap.CompressFormat.PNG);
        // An empty file name still marks the part as a file upload in the Content-Disposition
        // header.
        builder.addFormDataPart("file", "", fileBody);
        return builder.build();
    }

    /**
     * A null map gives an empty form, and null values are skipped, so a key with no value is left
     * out rather than sent empty.
     */
    private FormBody.Builder buildFormBuilder(HashMap<String, Object> formData) {
        FormBody.Builder builder = new FormBody.Builder();
        if (formData == null) {
            return builder;
        }
        for (String key : formData.keySet()) {
            if (formData.get(key) == null) {
                continue;
            }
            builder.add(key, formData.get(key).toString());
        }
        return builder;
    }

    private RequestBody createJsonRequestBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Carries no tokens; it is used only for the token request itself, whose credentials travel in
     * the signed body.
     */
    private Request.Builder buildBaseRequest() {
        Request.Builder builder = new Request.Builder();
        builder.header("appid", AUTH_APPID);
        builder.header("channel", "Android");
        return builder;
    }

    /**
     * When no token is stored, the header is sent with an empty value rather than left out.
     */
    private Request.Builder buildAccessTokenRequest() {
        Request.Builder builder = new Request.Builder();
        String token = authStore.getValueFromPreferences("mbcore-access-token", "");
        builder.header("appid", AUTH_APPID)
                .header("mbcore-access-token", token);
        return builder;
    }

    /**
     * Both tokens are read fresh on each build, so a renewed access token applies to the next
     * request. A missing token is sent as an empty header.
     */
    private Request.Builder buildAuthRequest() {
        Request.Builder builder = new Request.Builder();

        builder.header("appid", AUTH_APPID)
                .header("mbcore-access-token", authStore.getValueFromPreferences("mbcore-access-token", ""))
                .header("mbcore-auth-token", authStore.getValueFromPreferences("mbcore-auth-token", ""));
        return builder;
    }
}
