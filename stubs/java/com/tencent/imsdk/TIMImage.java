// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

/** One size of an image element: its URL on the server and its dimensions. */
public class TIMImage {

    private final TIMImageType type;
    private final String url;
    private final long width;
    private final long height;
    private final long size;

    TIMImage(TIMImageType type, String url, long width, long height, long size) {
        this.type = type;
        this.url = url;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    JSONObject toJson() {
        JSONObject o = new JSONObject(true);
        o.put("type", type.name());
        o.put("url", url);
        o.put("width", width);
        o.put("height", height);
        o.put("size", size);
        return o;
    }

    static TIMImage fromJson(JSONObject o) {
        TIMImageType type;
        try {
            type = TIMImageType.valueOf(o.getString("type"));
        } catch (IllegalArgumentException | NullPointerException e) {
            type = TIMImageType.Original;
        }
        return new TIMImage(type, o.getString("url"), o.getLongValue("width"),
                o.getLongValue("height"), o.getLongValue("size"));
    }
}
