/*
 * Drives a second account through the server's HTTP API the way a client would, so tests can sign
 * it in, bind a phone and exchange IM messages with the app under test. Every call goes through
 * post, which sends a form-encoded POST with the app id header, this peer's access token and an
 * optional auth token, and fails the test unless the JSON reply's code is "1". Signing in first
 * fetches an access token through a peer with no tokens, then logs in with a code read back from
 * Backend.server. The IM calls need a session from imSession, which send, sendText and
 * receivedTexts then take.
 */
package com.lordefen.ohhongmu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.UUID;

import app.util.HashUtil;
import app.util.SignUtil;

/**
 * Another account, driven over HTTP against the stand-in server as its own app would drive it.
 */
public class Peer {
    /**
     * Sent as the mbcore-access-token header on each call when non-null; peers built with a null
     * token send no such header.
     */
    private final String accessToken;
    public final String authToken;
    public final String account;

    public Peer(String mobile) {
        // Fetches a fresh access token, then signs in by mobile on the login path, which also asks
        // for an SMS first.
        this(accessToken(), "/apiCenter/login", "mobile", mobile);
    }

    private Peer(String accessToken, String path, String key, String value) {
        this.accessToken = accessToken;
        // Only login paths request an SMS before logging in; the WeChat callback path goes
        // straight to the login post with its code.
        if (path.endsWith("login")) {
            post("/apiCenter/sms", null, "mobile", value, "scene", "testAuth");
        }
        // The captcha is whatever the server recorded for this value; on the WeChat path the
        // lookup is keyed by the WeChat code, not a phone.
        JSONObject login = post(path, null, key, value, "captcha", Backend.server.smsCode(value)).getJSONObject("result");
        // A reply with no result object makes login null here, so this throws NullPointerException
        // rather than an AssertionError.
        authToken = login.getString("auth_token");
        account = login.getString("account");
    }

    /**
     * A WeChat identity signing in (the first time, as a tourist with no phone).
     */
    public static Peer weChat(String code) {
        return new Peer(accessToken(), "/apiCenter/wxCallback", "code", code);
    }

    public void bindPhone(String mobile) {
        // The SMS must be requested before mobileBind so the server holds a code to read back;
        // only the bind carries this peer's auth token.
        post("/apiCenter/sms", null, "mobile", mobile, "scene", "testBind");
        post("/apiCenter/mobileBind", authToken, "phone", mobile, "code", Backend.server.smsCode(mobile));
    }

    private static String accessToken() {
        // Truncates to whole seconds, e.g. 12345 ms becomes 12000, so the formatted timestamp and
        // the signed time string name the same second.
        long time = System.currentTimeMillis() / 1000 * 1000;
        String nonce = HashUtil.createRandom();
        // Sent from a peer whose fields are all null, so neither token header goes out; unlike the
        // other replies, the token sits under data rather than result.
        return new Peer(null, null, null).post("/oauth/getAccessToken", null, "grant_type", "client_credential",
                "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time),
                "nonce_str", nonce, "sign", SignUtil.generateSign(String.valueOf(time), nonce))
                .getJSONObject("data").getString("access_token");
    }

    /**
     * An account already signed in elsewhere, by its auth token.
     */
    public Peer(String accessToken, String authToken, String account) {
        this.accessToken = accessToken;
        this.authToken = authToken;
        this.account = account;
    }

    /**
     * A new IM sig and an IM session of this account; a newer session ends the older one.
     */
    public String imSession() {
        // The sig is fetched under the auth token; the IM login then goes without one, naming the
        // user by account and sig.
        String sig = post("/Api/getSign", authToken).getJSONObject("result").getString("sign");
        return post("/im/login", null, "identifier", account, "userSig", sig).getJSONObject("result").getString("session");
    }

    public void sendText(String session, String to, String text) {
        // JSON.toJSONString quotes and escapes the text, so quotes or backslashes in it can't
        // break the element.
        send(session, to, "{\"type\":\"Text\",\"text\":" + JSON.toJSONString(text) + "}");
    }

    /** A one-to-one message of one element, written as the IM service carries it. */
    public void send(String session, String to, String elem) {
        JSONObject msg = new JSONObject();
        msg.put("msgId", UUID.randomUUID().toString());
        msg.put("rand", 1);
        // The element string is wrapped in brackets and parsed as an array, so it must be one
        // valid JSON object.
        msg.put("elems", JSON.parseArray("[" + elem + "]"));
        post("/im/send", null, "session", session, "convType", "C2C", "peer", to, "msg", msg.toJSONString());
    }

    /**
     * The messages waiting for this session, texts only, in order.
     */
    public java.util.List<String> receivedTexts(String session) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Polls once with wait set to 0; non-Text elements are skipped, and an empty msgs array
        // gives an empty list.
        for (Object msg : post("/im/poll", null, "session", session, "wait", "0").getJSONObject("result").getJSONArray("msgs")) {
            for (Object elem : ((JSONObject) msg).getJSONArray("elems")) {
                if ("Text".equals(((JSONObject) elem).getString("type"))) {
                    texts.add(((JSONObject) elem).getString("text"));
                }
            }
        }
        return texts;
    }

    public JSONObject post(String path, String auth, String... form) {
        try {
            // Each call opens a new connection on the base URL from Backend.server.
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.server.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("appid", "YOUR_APP_ID");
            if (accessToken != null) {
                c.setRequestProperty("mbcore-access-token", accessToken);
            }
            if (auth != null) {
                c.setRequestProperty("mbcore-auth-token", auth);
            }
            StringBuilder body = new StringBuilder();
            // form must hold key, value pairs: with an odd length the last key reads past the end
            // of the array.
            for (int i = 0; i < form.length; i += 2) {
                // A null value drops its whole pair, so optional fields can be passed as null.
                if (form[i + 1] == null) {
                    continue;
                }
                // Only values are URL-encoded; keys go in as written, e.g. ("phone", "a b",
                // "code", null) gives phone=a+b.
                body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; the > 0 test also stops on a zero-byte
                // read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            JSONObject reply = JSON.parseObject(bytes.toString("UTF-8"));
            // Any code other than "1", a missing one included, fails the test with the path and
            // the full reply.
            if (!"1".equals(reply.getString("code"))) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply;
        } catch (IOException e) {
            // HttpURLConnection throws IOException from getInputStream on an HTTP error status, so
            // those also end here as failures naming the path.
            throw new AssertionError(path, e);
        }
    }
}
