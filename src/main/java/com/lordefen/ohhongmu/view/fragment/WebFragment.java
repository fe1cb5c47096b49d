/*
 * onCreateView sets up the WebView, registers the bridge handlers and then loads the url from the
 * arguments. The two ajax handlers post through HttpRequestManager and answer through their
 * callback classes. chooseImage stores a GetCallBack in dataCallBackInterFace before opening the
 * gallery, and uploadImage reports each upload to it. uploadVideo opens the system picker;
 * onActivityResult copies the chosen video to a cache file on a new thread, uploads it and answers
 * through VideoResultCallBack. setData may arrive before the view exists, and onDestroyView nulls
 * webView so later loads and logs do nothing.
 */
package com.lordefen.ohhongmu.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.basemodule.common.MyBaseActivity;
import com.lordefen.basemodule.jsbridge.BridgeWebView;
import com.lordefen.basemodule.jsbridge.BridgeWebViewClient;
import com.lordefen.basemodule.jsbridge.CallBackFunction;
import com.lordefen.basemodule.jsbridge.JsBridgeHandler;
import com.lordefen.basemodule.main.fragment.IFragment;
import com.lordefen.ohhongmu.R;
import com.lordefen.ohhongmu.presenter.DataCallBackInterFace;
import com.lordefen.ohhongmu.presenter.DateBridgeInterFace;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.capture.CaptureDialogView;
import app.capture.HideDialogListener;
import app.net.request.HttpRequestManager;
import app.user.FileInfo;
import app.util.AesUtil;
import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;
import app.util.UrlConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A web page in a BridgeWebView (arguments "url", and "hasTitle": the host's title bar shows the
 * page, so an empty one takes the page's title). The app's own pages get the login headers.
 *
 * Handlers the page calls with WebViewJavascriptBridge.callHandler(name, data, answer), data a
 * JSON object:
 * - "ajaxAuthToken" / "ajaxAccessToken" {url, params}: POST params to url with the login
 *   (auth-token) or the app (access-token) headers; answer: the reply's body.
 * - "chooseImage" {max}: the user picks up to max photos (9), which are uploaded one by one;
 *   answers: upload progress (ResponseToJs, see GetCallBack), the files with their server url and
 *   a "mbcore://resourceid/" address of the local copy in filepath.
 * - "uploadVideo" {}: the user picks a video, which is uploaded; answer: the upload's reply.
 * - "refreshToken" {url}: renews the access token, then loads url (if any) with the headers.
 * - "hideDialog" {}: closes the dialog that shows this page (IFragment).
 */
@Route(path = "/web/WebFragment")
public class WebFragment extends Fragment implements CaptureDialogView, IFragment, DateBridgeInterFace {
    /**
     * Only REQUEST_VIDEO comes back through onActivityResult; REQUEST_IMAGE goes to the gallery
     * picker, which has its own callback.
     */
    private static final int REQUEST_IMAGE = 3001;
    private static final int REQUEST_VIDEO = 3002;
    /**
     * Used when the page sends no max, or a max below 1.
     */
    private static final int MAX_IMAGES = 9;

    /** Receives the progress of the image uploads started by "chooseImage". */
    public DataCallBackInterFace dataCallBackInterFace;
    /** Answers the page's "uploadVideo" call. */
    public CallBackFunction videoFunction;

    /**
     * Null before onCreateView and after onDestroyView; loadPage, setData and addJSLog check for
     * that.
     */
    private BridgeWebView webView;
    private HideDialogListener hideDialogListener;
    /**
     * Read from the arguments and defaulting to true; when false, the page's title never reaches
     * the host's title bar.
     */
    private boolean hasTitle;
    /**
     * Files uploaded so far in the current chooseImage batch. Upload number 1 clears it, and each
     * report sends a copy.
     */
    private final List<FileInfo> uploadedFiles = new ArrayList<FileInfo>();

    /**
     * Gives code outside the instance the fragment's current WebView, which may be null.
     */
    public static BridgeWebView getWebView(WebFragment fragment) {
        return fragment.webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment, container, false);
        webView = view.findViewById(R.id.web_view);
        // With no arguments, an empty Bundle gives hasTitle true and a null url, which loadPage
        // ignores.
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        hasTitle = arguments.getBoolean("hasTitle", true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new BridgeWebViewClient(webView, getActivity()));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Fills the title only when it is empty, so a title the host already set, or one
                // from an earlier page, is kept.
                if (hasTitle && getActivity() instanceof MyBaseActivity) {
                    TextView titleName = ((MyBaseActivity) getActivity()).getTitleName();
                    if (titleName != null && TextUtils.isEmpty(titleName.getText()) && !TextUtils.isEmpty(title)) {
                        titleName.setText(title);
                    }
                }
            }
        });
        // Registered before loadPage, so the handlers exist when the first page starts.
        registerHandlers();
        loadPage(arguments.getString("url"));
        return view;
    }

    private void registerHandlers() {
        webView.registerHandler("ajaxAuthToken", new JsBridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject params = params(data);
                // The second argument picks the header set: 1 here for the login (auth-token)
                // headers, 0 below for the app (access-token) ones.
                HttpRequestManager.getInstance().generatePostRequest(pageUrl(params.getString("url")), 1,
                        form(params), new AjaxAuthTokenCallback(WebFragment.this, function));
            }
        });
        webView.registerHandler("ajaxAccessToken", new JsBridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject params = params(data);
                HttpRequestManager.getInstance().generatePostRequest(pageUrl(params.getString("url")), 0,
                        form(params), new AjaxAccessTokenCallback(WebFragment.this, function));
            }
        });
        webView.registerHandler("chooseImage", new JsBridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // getInteger gives null when max is absent; null or anything below 1 falls back to
                // 9, so {max:0} lets the user pick up to 9.
                Integer max = params(data).getInteger("max");
                // The answer target is stored before the gallery opens so that upload progress
                // reaches this call's function; a later chooseImage replaces it.
                getCallBack(function);
                GalleryFinal.openGalleryMuti(getActivity(), REQUEST_IMAGE, max == null || max < 1 ? MAX_IMAGES : max,
                        new ChooseImageCallBack(WebFragment.this));
            }
        });
        webView.registerHandler("uploadVideo", new JsBridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the latest uploadVideo call is answered; a call still waiting is replaced.
                videoFunction = function;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_VIDEO);
            }
        });
        webView.registerHandler("refreshToken", new RegisterHandler(this));
        webView.registerHandler("hideDialog", new JsBridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Without a dialog listener the call does nothing and the page gets no answer.
                if (hideDialogListener != null) {
                    hideDialogListener.hide();
                }
            }
        });
    }

    /** The page's data as a JSON object (empty when it is not one). */
    static JSONObject params(String data) {
        // Data that is null, is not JSON, or is not an object (an array, for example) gives an
        // empty JSONObject, so callers can read keys without null checks.
        try {
            JSONObject object = JSON.parseObject(data);
            if (object != null) {
                return object;
            }
        } catch (RuntimeException e) {
            LogUtils.web("js data is no object", data);
        }
        return new JSONObject();
    }

    private static HashMap<String, Object> form(JSONObject params) {
        HashMap<String, Object> form = new HashMap<String, Object>();
        // Only the nested "params" object becomes form fields; without it the POST carries an
        // empty form.
        JSONObject fields = params.getJSONObject("params");
        if (fields != null) {
            form.putAll(fields);
        }
        return form;
    }

    /** A path without a host is on the host of the app's pages. */
    private static String pageUrl(String url) {
        // A missing url posts to the base url itself.
        if (url == null) {
            return UrlConfig.baseUrl;
        }
        return url.startsWith("http") ? url : UrlConfig.baseUrl + (url.startsWith("/") ? "" : "/") + url;
    }

    /** Loads url, with the login headers when it is one of the app's pages. */
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url) || webView == null) {
            return;
        }
        // The login headers are added only when an access token is stored; otherwise the app's
        // page loads through this branch with an empty header map.
        if (UrlConfig.openWithWebView(url)) {
            Map<String, String> headers = new HashMap<String, String>();
            if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getAccessToken())) {
                headers.put("mbcore-auth-token", PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""));
                headers.put("mbcore-access-token", PreferenceHelper.getInstance().getAccessToken());
                headers.put("appid", "YOUR_APP_ID");
            }
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /** what 1004: load the "url" of the message's data. */
    @Override
    public void setData(Message message) {
        // Other message codes are ignored.
        if (message.what == 1004) {
            String url = message.getData().getString("url");
            // Before the view exists, the url is kept in the arguments, which onCreateView reads
            // for its first load; once the view exists, the page loads at once.
            if (webView == null) {
                Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
                arguments.putString("url", url);
                setArguments(arguments);
            } else {
                loadPage(url);
            }
        }
    }

    @Override
    public void setHideDialogListener(HideDialogListener listener) {
        this.hideDialogListener = listener;
    }

    /** The answers to the page's image choice go to function. */
    @Override
    public void getCallBack(CallBackFunction function) {
        dataCallBackInterFace = new GetCallBack(function);
    }

    /** A reply whose code holds "403.2" means the login has ended. */
    public boolean checkCode(String body) {
        // A reply that is not JSON or has no code counts as a live login. contains also matches
        // longer codes, so "E403.21" returns true.
        try {
            JSONObject reply = JSON.parseObject(body);
            String code = reply == null ? null : reply.getString("code");
            return code != null && code.contains("403.2");
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Logs to the app's web log and to the page's console. */
    public void addJSLog(String tag, String message) {
        LogUtils.web(tag, message);
        // JSON encoding turns the text into an escaped JS string literal, and % becomes %25 so
        // that a literal % survives the decoding of the javascript: URL.
        final String js = "javascript:console.log(" + JSON.toJSONString(tag + ": " + message).replace("%", "%25") + ");";
        Activity activity = getActivity();
        if (activity != null && webView != null) {
            // The WebView is touched only on the UI thread, so this method can be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
    }

    /**
     * Uploads image which of allSize (numbered from 1), on the calling worker thread, and reports
     * to dataCallBackInterFace: begin with the first, then each upload, then the files so far, all
     * of them after the last; a failed upload cancels.
     */
    public void uploadImage(String path, int which, int allSize) {
        // Read once, so this upload reports to a single target even if a new chooseImage replaces
        // the field in the meantime.
        DataCallBackInterFace callBack = dataCallBackInterFace;
        // Upload 1 starts a new batch: earlier files are dropped, and onBegin gets the batch size.
        if (which == 1) {
            uploadedFiles.clear();
            if (callBack != null) {
                callBack.onBegin(allSize);
            }
        }
        if (callBack != null) {
            callBack.onUploading(which);
        }
        HashMap<String, Object> form = new HashMap<String, Object>();
        form.put("type", "image");
        form.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        try {
            // execute() blocks, so calls come from a worker thread, one after another in the order
            // 1..allSize, which keeps uploadedFiles in step with which.
            Response response = HttpRequestManager.getInstance()
                    .generateMultiRequest(ApiConfig.fileUploadUrl, 1, new File(path), form).execute();
            String body = response.body() == null ? "" : response.body().string();
            JSONObject reply = params(body);
            JSONObject result = reply.getJSONObject("result");
            // Success needs code "1" and a result object. Otherwise the raw reply goes to onCall
            // and onCancel gets the number finished so far, so a failure on upload 3 reports 2.
            if (!"1".equals(reply.getString("code")) || result == null) {
                if (callBack != null) {
                    callBack.onCall(body);
                    callBack.onCancel(which - 1);
                }
                return;
            }
            FileInfo file = new FileInfo();
            file.setServerId(result.getString("serverId"));
            file.setUrl(result.getString("url"));
            file.setType("image");
            // The file path is not given as it is: filepath holds an encrypted form of it behind
            // the resource scheme.
            file.setFilepath("mbcore://resourceid/" + AesUtil.encrypt(path));
            uploadedFiles.add(file);
        } catch (IOException e) {
            LogUtils.web("image upload failed", path + " " + e);
            if (callBack != null) {
                callBack.onCancel(which - 1);
            }
            return;
        }
        if (callBack == null) {
            return;
        }
        // With allSize 3 the reports are onHasComplete(1,[a]), onHasComplete(2,[a,b]) and then
        // onFinished([a,b,c]).
        if (which < allSize) {
            callBack.onHasComplete(which, new ArrayList<FileInfo>(uploadedFiles));
        } else {
            callBack.onFinished(new ArrayList<FileInfo>(uploadedFiles));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picks come back through the gallery callback, so only the video request is handled
        // here.
        if (requestCode != REQUEST_VIDEO) {
            return;
        }
        final VideoResultCallBack resultCallBack = new VideoResultCallBack(this);
        // A cancelled pick or an empty result answers the page at once with code 0.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            resultCallBack.onCallBack("{\"code\":\"0\",\"msg\":\"未选择视频\"}");
            return;
        }
        final Uri uri = data.getData();
        // Named by the current time, so files from separate picks do not collide.
        final File file = new File(getActivity().getCacheDir(), "web_video_" + System.currentTimeMillis());
        // Copying and uploading run on a new thread, away from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadVideo(uri, file, resultCallBack);
            }
        }).start();
    }

    private void uploadVideo(Uri uri, final File file, final VideoResultCallBack resultCallBack) {
        Activity activity = getActivity();
        // The fragment may be detached by the time the thread runs; then nothing is uploaded and
        // the page gets no answer.
        if (activity == null) {
            return;
        }
        // The content URI is copied into a real file because the multipart request takes a File.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            resultCallBack.onCallBack("{\"code\":\"0\",\"msg\":\"视频读取失败\"}");
            return;
        }
        HashMap<String, Object> form = new HashMap<String, Object>();
        form.put("type", "video");
        form.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // enqueue sends the upload asynchronously, and the callbacks run on the HTTP client's
        // thread, not the UI thread.
        HttpRequestManager.getInstance().generateMultiRequest(ApiConfig.fileUploadUrl, 1, file, form).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The temporary copy is deleted whichever way the upload ends.
                file.delete();
                resultCallBack.onCallBack("{\"code\":\"0\",\"msg\":\"" + ApiConfig.busyMessage + "\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                file.delete();
                // The server's reply goes to the page unchanged, or {} when there is no body.
                resultCallBack.onCallBack(response.body() == null ? "{}" : response.body().string());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The view is detached from its parent before destroy and then nulled, so later loads,
        // setData calls and logs find it gone.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
