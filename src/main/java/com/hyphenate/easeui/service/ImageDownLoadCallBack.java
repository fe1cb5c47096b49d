/*
 * Receives image download results: per-user success with a bitmap, success with a path, failure,
 * and a final completion flag.
 */
package com.hyphenate.easeui.service;

import android.graphics.Bitmap;

import app.user.UserInfo;

public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(Bitmap bitmap,UserInfo userinfo);
    void complete(boolean isSuccess);
    void onDownLoadFailed();
    void onDownLoadSuccess(String path);
}
