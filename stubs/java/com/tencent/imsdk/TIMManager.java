// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * Login state, conversations and the transport. Requests (login, logout, sends with their uploads,
 * downloads) run in order on one worker thread; while logged in, a second thread long-polls
 * /im/poll. Every callback is posted to the main thread.
 */
public class TIMManager {

    /** Error codes passed to onError: the server refused, the network or a file failed, not logged in. */
    static final int ERR_REFUSED = 1;
    static final int ERR_IO = 2;
    static final int ERR_NOT_LOGGED_IN = 3;

    private static final String TAG = "TIM";
    private static final long POLL_WAIT_MS = 5000;
    private static final TIMManager INSTANCE = new TIMManager();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(POLL_WAIT_MS + 30000, TimeUnit.MILLISECONDS)
            .build();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TIM-worker");
        t.setDaemon(true);
        return t;
    });

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private TIMSdkConfig sdkConfig = new TIMSdkConfig(0);
    private TIMUserConfig userConfig = new TIMUserConfig();
    private volatile String loginUser;
    private volatile String session;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TIMSdkConfig config) {
        sdkConfig = config;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    /** Nothing to set: the stand-in pushes nothing. */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    /** Opens a session with the sig that /Api/getSign issued; a refused sig also reports onUserSigExpired. */
    public void login(final String identifier, final String userSig, final TIMCallBack cb) {
        run(() -> {
            String s = post("/im/login", "identifier", identifier, "userSig", userSig).getString("session");
            synchronized (this) {
                conversations.clear();
                loginUser = identifier;
                session = s;
            }
            notifyConnected();
            succeed(cb);
            startPolling(s);
        }, e -> {
            if (e instanceof Refused && userConfig.statusListener != null) {
                onMain(userConfig.statusListener::onUserSigExpired);
            }
            fail(cb, e);
        });
    }

    /** Logged out at once (getLoginUser turns "" before this returns); the server is told after. */
    public void logout(final TIMCallBack cb) {
        final String s = endSession(null);
        if (s == null) {
            succeed(cb);
            return;
        }
        run(() -> {
            post("/im/logout", "session", s);
            succeed(cb);
        }, e -> fail(cb, e));
    }

    /** The logged-in account, or "" when logged out. */
    public String getLoginUser() {
        String user = loginUser;
        return user == null ? "" : user;
    }

    /** The conversation with that peer (account or group id), made on first use; never null. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    String session() {
        return session;
    }

    /** Ends the given session (any when null) and drops the in-memory conversations; returns the ended one. */
    private synchronized String endSession(String expected) {
        String s = session;
        if (s == null || (expected != null && !expected.equals(s))) {
            return null;
        }
        session = null;
        loginUser = null;
        conversations.clear();
        return s;
    }

    private void startPolling(final String s) {
        Thread poller = new Thread(() -> {
            boolean connected = true;
            while (s.equals(session)) {
                try {
                    JSONObject result = post("/im/poll", "session", s, "wait", String.valueOf(POLL_WAIT_MS));
                    if (!connected) {
                        connected = true;
                        notifyConnected();
                    }
                    if (result.getBooleanValue("offline")) {
                        if (endSession(s) != null && userConfig.statusListener != null) {
                            onMain(userConfig.statusListener::onForceOffline);
                        }
                        return;
                    }
                    if (s.equals(session)) {
                        deliver(result.getJSONArray("msgs"));
                    }
                } catch (Exception e) {
                    log("poll", e);
                    if (connected) {
                        connected = false;
                        final String desc = String.valueOf(e.getMessage());
                        onMain(() -> {
                            if (userConfig.connListener != null) {
                                userConfig.connListener.onDisconnected(ERR_IO, desc);
                            }
                        });
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }, "TIM-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void notifyConnected() {
        onMain(() -> {
            if (userConfig.connListener != null) {
                userConfig.connListener.onConnected();
            }
        });
    }

    /** Files each delivered message under its conversation, then hands the batch to the listeners. */
    private void deliver(JSONArray msgs) {
        final List<TIMMessage> batch = new ArrayList<>();
        for (int i = 0; msgs != null && i < msgs.size(); i++) {
            JSONObject d = msgs.getJSONObject(i);
            TIMMessage message = TIMMessage.fromJson(d);
            if (message == null) {
                continue;
            }
            TIMConversationType type = TIMConversationType.valueOf(d.getString("convType"));
            message.conversation = getConversation(type, d.getString("peer"));
            message.conversation.add(message);
            batch.add(message);
        }
        if (batch.isEmpty()) {
            return;
        }
        onMain(() -> {
            for (TIMMessageListener listener : listeners) {
                if (listener.onNewMessages(batch)) {
                    break;
                }
            }
        });
    }

    // ---- transport, shared by the other classes of this package ----

    interface Task {
        void run() throws Exception;
    }

    interface Failure {
        void on(Exception e);
    }

    /** The server answered code "0" (or the client refused before asking). */
    static final class Refused extends IOException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Runs the task on the worker thread; an exception goes to failure, still on the worker. */
    static void run(final Task task, final Failure failure) {
        WORKER.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                INSTANCE.log("request", e);
                failure.on(e);
            }
        });
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void succeed(final TIMCallBack cb) {
        if (cb != null) {
            onMain(cb::onSuccess);
        }
    }

    static void fail(final TIMCallBack cb, Exception e) {
        if (cb != null) {
            final int code = code(e);
            final String desc = String.valueOf(e.getMessage());
            onMain(() -> cb.onError(code, desc));
        }
    }

    static int code(Exception e) {
        return e instanceof Refused ? ((Refused) e).code : ERR_IO;
    }

    /** POSTs a form (name, value, name, value...) and returns the envelope's result. */
    static JSONObject post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1] == null ? "" : form[i + 1]);
        }
        return call(path, body.build());
    }

    /** Uploads a local file through /im/upload and returns its URL on the server. */
    static String upload(String path) throws IOException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new Refused(ERR_IO, "no such file: " + path);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return call("/im/upload", body).getString("url");
    }

    /** Fetches url into the file at path on the worker thread, then calls back on the main thread. */
    static void download(final String url, final String path, final TIMCallBack cb) {
        run(() -> {
            if (url == null || url.isEmpty()) {
                throw new Refused(ERR_IO, "nothing to download");
            }
            try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (okio.BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
            }
            succeed(cb);
        }, e -> fail(cb, e));
    }

    private static JSONObject call(String path, RequestBody body) throws IOException {
        String host = System.getProperty("app.host", "https://message.app.example").replaceAll("/+$", "");
        Request request = new Request.Builder().url(host + path).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            JSONObject envelope = JSON.parseObject(response.body().string());
            JSONObject result = envelope.getJSONObject("result");
            if (!"1".equals(envelope.getString("code"))) {
                throw new Refused(ERR_REFUSED, result == null ? "refused" : result.getString("msg"));
            }
            return result == null ? new JSONObject() : result;
        }
    }

    private void log(String what, Exception e) {
        if (sdkConfig.logPrint) {
            Log.w(TAG, what + " failed: " + e);
        }
    }
}
