package com.lordefen.basemodule.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the bridge between the page (WebViewJavascriptBridge.js) and BridgeWebView: a call
 * of a handler (handlerName, data, callbackId when an answer is wanted) or the answer to one
 * (responseId, responseData). Data travels as text; an object sent by the page arrives as its JSON.
 */
public class Message {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * The messages of the page's queue, a JSON array; an unreadable queue gives none.
     */
    public static List<Message> toArrayList(String json) {
        List<Message> list = new ArrayList<Message>();
        JSONArray array;
        try {
            array = JSON.parseArray(json);
        } catch (RuntimeException e) {
            return list;
        }
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            Message m = new Message();
            m.callbackId = item.getString("callbackId");
            m.responseId = item.getString("responseId");
            m.responseData = item.getString("responseData");
            m.data = item.getString("data");
            m.handlerName = item.getString("handlerName");
            list.add(m);
        }
        return list;
    }
}
