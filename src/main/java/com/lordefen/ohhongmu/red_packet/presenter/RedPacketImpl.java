package com.lordefen.ohhongmu.red_packet.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import app.net.request.HttpRequestManager;
import app.util.ApiConfig;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Presenter bound to a single IRedPacketView for its whole life. queryPacket logs the packet id at
 * error level.
 * Each request goes out with the login token; its reply comes back to the view on the main thread
 * as (code, value): code "1" with the value the view reads, otherwise the server's code and
 * message ("error" when the request failed).
 */
public class RedPacketImpl implements RedPacketPresenter {
    private static final int SEND = 0;
    private static final int QUERY = 1;
    private static final int RECEIVE = 2;
    private static final int VALIDATE = 3;

    private IRedPacketView iView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RedPacketImpl(IRedPacketView iView) {

        this.iView = iView;

    }

    /**
     * Amounts in cents. chatType is "user" or "group", mode "single", "multi_multi" (the total split
     * at random) or "multi_single" (count packets of singleAmount each). The value on "1" is the
     * whole reply: the packet's id ("packet_id") and the cashier page's url ("url").
     */
    @Override
    public void sendRedPacket(String totalAmount, String singleAmount, String chatType, String toAccount, String mode, String message, String count) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("total_amount", totalAmount);
        params.put("single_amount", singleAmount);
        params.put("chat_type", chatType);
        params.put("to_account", toAccount);
        params.put("mode", mode);
        params.put("message", message);
        params.put("number", count);
        post(ApiConfig.sendRedPacketUrl, params, SEND, null);
    }

    /** The value on "1" is the whole reply, which RedPacketListActivity parses. */
    @Override
    public void queryPacket(String packetId) {
       Log.e("red","query id= " + packetId);
        post(ApiConfig.queryRedPacketUrl, packetParams(packetId), QUERY, null);
    }

    /** The value on "1" is the amount received, in yuan. */
    @Override
    public void receivePacket(String packetId) {
        post(ApiConfig.receiveRedPacketUrl, packetParams(packetId), RECEIVE, "amount");
    }

    /** The value on "1" is the packet's status: "1" can be opened, "2" none left, "3" past due. */
    @Override
    public void validatePacket(String packetId) {
        post(ApiConfig.validateRedPacketUrl, packetParams(packetId), VALIDATE, "status");
    }

    private HashMap<String, Object> packetParams(String packetId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("packet_id", packetId);
        return params;
    }

    private void post(String url, HashMap<String, Object> params, final int which, final String key) {
        HttpRequestManager.getInstance().generatePostRequest(url, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(which, "error", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JSONObject reply;
                try {
                    reply = JSON.parseObject(body);
                } catch (JSONException e) {
                    reply = null;
                }
                JSONObject result = reply != null ? reply.getJSONObject("result") : null;
                if (reply == null || result == null) {
                    deliver(which, "-1", body);
                } else if ("1".equals(reply.getString("code"))) {
                    deliver(which, "1", key == null ? body : result.getString(key));
                } else {
                    deliver(which, reply.getString("code"), result.getString("msg"));
                }
            }
        });
    }

    private void deliver(final int which, final String code, final String value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (which) {
                    case SEND:
                        iView.sendPacket(code, value);
                        break;
                    case QUERY:
                        iView.quaryPacket(code, value);
                        break;
                    case RECEIVE:
                        iView.receivePacket(code, value);
                        break;
                    default:
                        iView.validatePacket(code, value);
                        break;
                }
            }
        });
    }
}
