// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

/** Application bytes, carried base64-encoded, with a free-form desc. */
public class TIMCustomElem extends TIMElem {

    private byte[] data;
    private String desc;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        o.put("data", data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP));
        o.put("desc", desc);
        return o;
    }

    @Override
    void read(JSONObject o) {
        String encoded = o.getString("data");
        data = encoded == null ? new byte[0] : Base64.decode(encoded, Base64.DEFAULT);
        desc = o.getString("desc");
    }
}
