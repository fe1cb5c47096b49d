// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

/** The video of a video element: its format, duration and, once uploaded or received, its URL. */
public class TIMVideo {

    String type;
    private long duration;
    String url;

    public void setType(String type) {
        this.type = type;
    }

    /** Seconds. */
    public long getDuaration() {
        return duration;
    }

    public void setDuaration(long duration) {
        this.duration = duration;
    }

    /** Downloads the video to path; the callback comes on the main thread. */
    public void getVideo(String path, TIMCallBack cb) {
        TIMManager.download(url, path, cb);
    }
}
