// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/** A file: uploaded from its local path when sent. */
public class TIMFileElem extends TIMElem {

    private String path;
    private String url;
    private String fileName;
    private long size;

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    void upload() throws java.io.IOException {
        if (url == null) {
            url = TIMManager.upload(path);
            fileName = new File(path).getName();
            size = new File(path).length();
        }
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        o.put("url", url);
        o.put("fileName", fileName);
        o.put("size", size);
        return o;
    }

    @Override
    void read(JSONObject o) {
        url = o.getString("url");
        fileName = o.getString("fileName");
        size = o.getLongValue("size");
    }
}
