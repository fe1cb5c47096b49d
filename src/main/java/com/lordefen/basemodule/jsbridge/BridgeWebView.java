package com.lordefen.basemodule.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.LogUtils;

/**
 * The WebView that app pages are shown in, with the native end of the JS bridge
 * (assets/WebViewJavascriptBridge.js, injected by BridgeWebViewClient when a page has loaded).
 * The page queues its messages and signals with a "yy://" URL; the native side then fetches the
 * queue, which comes back as "yy://return/_fetchQueue/<messages>". Native messages go to the page
 * through WebViewJavascriptBridge._handleMessageFromNative. Messages sent before the bridge is in
 * the page wait in the startup list. send() goes to the handler the page gave
 * WebViewJavascriptBridge.init; the page's messages naming no handler go to DefaultHandler. All
 * bridge work runs on the main thread.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private static final String RETURN_PREFIX = "yy://return/";
    private static final String FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";

    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Map<String, JsBridgeHandler> messageHandlers = new HashMap<String, JsBridgeHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JsBridgeHandler defaultHandler = new DefaultHandler();
    private List<Message> startupMessage = new ArrayList<Message>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, JsBridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(final String data, final CallBackFunction responseCallback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    send(data, responseCallback);
                }
            });
            return;
        }
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(final Message m) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    queueMessage(m);
                }
            });
            return;
        }
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * Hands one message to the page. Its JSON goes in a quoted JS string inside a javascript:
     * URL, so backslashes, quotes, line separators and '%' are escaped.
     */
    public void dispatchMessage(Message m) {
        String json = m.toJson().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("%", "%25");
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    /**
     * "yy://return/<function>/<data>": the page's answer to a javascript: call made with
     * loadUrl(String, CallBackFunction).
     */
    public void handleReturn(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? "" : rest.substring(slash + 1);
        CallBackFunction f = responseCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(data);
        }
    }

    /** Any other "yy://" URL: the page has queued messages, so fetch them. */
    public void handleYyScheme() {
        flushMessageQueue();
    }

    private void flushMessageQueue() {
        loadUrl(FETCH_QUEUE, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                for (Message m : Message.toArrayList(data)) {
                    handleMessage(m);
                }
            }
        });
    }

    private void handleMessage(Message m) {
        String responseId = m.getResponseId();
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(m.getResponseData());
            }
            return;
        }
        final String callbackId = m.getCallbackId();
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                Message response = new Message();
                response.setResponseId(callbackId);
                response.setResponseData(data);
                queueMessage(response);
            }
        };
        JsBridgeHandler handler = TextUtils.isEmpty(m.getHandlerName()) ? defaultHandler : messageHandlers.get(m.getHandlerName());
        if (handler != null) {
            handler.handler(m.getData(), responseFunction);
        } else {
            LogUtils.web("no handler", m.getHandlerName());
        }
    }

    /** Runs a javascript: URL whose script answers through "yy://return/<function>/". */
    private void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        String functionName = jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);?", "");
        responseCallbacks.put(functionName, returnCallback);
    }
}
