// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONObject;

/** A video with its snapshot: both files are uploaded when sent; received as URLs to download. */
public class TIMVideoElem extends TIMElem {

    private String videoPath;
    private String snapshotPath;
    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    void upload() throws java.io.IOException {
        if (video.url == null) {
            video.url = TIMManager.upload(videoPath);
        }
        if (snapshot.url == null) {
            snapshot.url = TIMManager.upload(snapshotPath);
        }
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        o.put("videoUrl", video.url);
        o.put("videoType", video.type);
        o.put("duration", video.getDuaration());
        o.put("snapshotUrl", snapshot.url);
        o.put("snapshotType", snapshot.type);
        o.put("width", snapshot.getWidth());
        o.put("height", snapshot.getHeight());
        return o;
    }

    @Override
    void read(JSONObject o) {
        video.url = o.getString("videoUrl");
        video.setType(o.getString("videoType"));
        video.setDuaration(o.getLongValue("duration"));
        snapshot.url = o.getString("snapshotUrl");
        snapshot.setType(o.getString("snapshotType"));
        snapshot.setWidth(o.getLongValue("width"));
        snapshot.setHeight(o.getLongValue("height"));
    }
}
