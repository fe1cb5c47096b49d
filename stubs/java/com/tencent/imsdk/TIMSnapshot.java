// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

/** The snapshot (cover image) of a video element: format, size and, once uploaded or received, its URL. */
public class TIMSnapshot {

    String type;
    private long width;
    private long height;
    String url;

    public void setType(String type) {
        this.type = type;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    /** Downloads the snapshot to path; the callback comes on the main thread. */
    public void getImage(String path, TIMCallBack cb) {
        TIMManager.download(url, path, cb);
    }
}
