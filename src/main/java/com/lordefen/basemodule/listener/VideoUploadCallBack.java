package com.lordefen.basemodule.listener;

/**
 * Gets the server's reply to a video upload (on the upload's thread).
 */
public interface VideoUploadCallBack {
    void onCallBack(String response);
}
