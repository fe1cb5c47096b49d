// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * A message: its id and rand are made with it and never change; seq and time (seconds) are the
 * server's once sent or received.
 */
public class TIMMessage implements Parcelable {

    private final String msgId;
    private final long rand;
    final List<TIMElem> elems = new ArrayList<>();
    long seq;
    long time = System.currentTimeMillis() / 1000;
    String sender;
    TIMConversation conversation;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public TIMMessage() {
        this(UUID.randomUUID().toString(), ThreadLocalRandom.current().nextInt(Integer.MAX_VALUE));
    }

    private TIMMessage(String msgId, long rand) {
        this.msgId = msgId;
        this.rand = rand;
    }

    /** A delivered message of the IM protocol, or null when it holds no element this client knows. */
    static TIMMessage fromJson(JSONObject d) {
        TIMMessage message = new TIMMessage(d.getString("msgId"), d.getLongValue("rand"));
        message.seq = d.getLongValue("seq");
        message.time = d.getLongValue("time");
        message.sender = d.getString("sender");
        JSONArray elems = d.getJSONArray("elems");
        for (int i = 0; elems != null && i < elems.size(); i++) {
            TIMElem elem = TIMElem.fromJson(elems.getJSONObject(i));
            if (elem != null) {
                message.elems.add(elem);
            }
        }
        return message.msgId == null || message.elems.isEmpty() ? null : message;
    }

    /** 0 when added, 1 for a null element. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** The element at i, or null. */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    /** Seconds: the server's time once sent or received, else when the message was made. */
    public long timestamp() {
        return time;
    }

    /** The sender's account; set when the message is sent or received. */
    public String getSender() {
        return sender;
    }

    /** True for a message of the logged-in account, and for one made here and not yet sent. */
    public boolean isSelf() {
        return sender == null || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** The conversation it was sent in or received in; null before that. */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** Held only: the stand-in pushes nothing. */
    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    /** Passed between screens as an Intent extra in its IM protocol form, without its conversation. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JSONArray elemArray = new JSONArray();
        for (TIMElem elem : elems) {
            elemArray.add(elem.toJson());
        }
        JSONObject d = new JSONObject();
        d.put("msgId", msgId);
        d.put("rand", rand);
        d.put("seq", seq);
        d.put("time", time);
        d.put("sender", sender);
        d.put("elems", elemArray);
        dest.writeString(d.toJSONString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TIMMessage> CREATOR = new Creator<TIMMessage>() {
        @Override
        public TIMMessage createFromParcel(Parcel in) {
            return fromJson(JSON.parseObject(in.readString()));
        }

        @Override
        public TIMMessage[] newArray(int size) {
            return new TIMMessage[size];
        }
    };
}
