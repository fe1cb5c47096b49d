// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One conversation and its messages of this login, kept in memory, oldest first. */
public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> history = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Uploads the files of the message's elements, then posts it to /im/send; on success the
     * message carries the server's seq and time. The message id stays the one it was made with.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager manager = TIMManager.getInstance();
        msg.conversation = this;
        msg.sender = manager.getLoginUser();
        add(msg);
        TIMManager.run(() -> {
            String session = manager.session();
            if (session == null) {
                throw new TIMManager.Refused(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            }
            if (msg.elems.isEmpty()) {
                throw new TIMManager.Refused(TIMManager.ERR_REFUSED, "message has no element");
            }
            JSONArray elems = new JSONArray();
            for (TIMElem elem : msg.elems) {
                elem.upload();
                elems.add(elem.toJson());
            }
            JSONObject body = new JSONObject(true);
            body.put("msgId", msg.getMsgId());
            body.put("rand", msg.getRand());
            body.put("elems", elems);
            JSONObject result = TIMManager.post("/im/send", "session", session, "convType", type.name(),
                    "peer", peer, "msg", body.toJSONString());
            msg.seq = result.getLongValue("seq");
            msg.time = result.getLongValue("time");
            TIMManager.onMain(() -> cb.onSuccess(msg));
        }, e -> {
            final int code = TIMManager.code(e);
            final String desc = String.valueOf(e.getMessage());
            TIMManager.onMain(() -> cb.onError(code, desc));
        });
    }

    /**
     * Up to count messages older than last (the newest ones when last is null), newest first;
     * an empty list when there are no more.
     */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (history) {
            int end = history.size();
            if (last != null) {
                end = 0;
                for (int i = 0; i < history.size(); i++) {
                    if (history.get(i).getMsgId().equals(last.getMsgId())) {
                        end = i;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(history.get(i));
            }
        }
        TIMManager.onMain(() -> cb.onSuccess(page));
    }

    /** The IM protocol keeps no read state, so there is nothing to mark on the server. */
    public void setReadMessage(TIMMessage last, TIMCallBack cb) {
        TIMManager.succeed(cb);
    }

    void add(TIMMessage msg) {
        synchronized (history) {
            if (!history.contains(msg)) {
                history.add(msg);
            }
        }
    }
}
