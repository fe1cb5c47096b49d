// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.UUID;

/** A voice clip: sent from a local file, which is uploaded; received as a URL to fetch with getSoundToFile. */
public class TIMSoundElem extends TIMElem {

    private String path;
    private String url;
    private String uuid = UUID.randomUUID().toString();
    private long duration;
    private long dataSize;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Bytes: the local file's length when sending, the server's figure when received. */
    public long getDataSize() {
        return path != null ? new File(path).length() : dataSize;
    }

    public String getUuid() {
        return uuid;
    }

    /** Downloads the clip to path; the callback comes on the main thread. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        TIMManager.download(url, path, cb);
    }

    @Override
    void upload() throws java.io.IOException {
        if (url == null) {
            url = TIMManager.upload(path);
        }
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        o.put("url", url);
        o.put("uuid", uuid);
        o.put("duration", duration);
        o.put("dataSize", getDataSize());
        return o;
    }

    @Override
    void read(JSONObject o) {
        url = o.getString("url");
        uuid = o.getString("uuid");
        duration = o.getLongValue("duration");
        dataSize = o.getLongValue("dataSize");
    }
}
