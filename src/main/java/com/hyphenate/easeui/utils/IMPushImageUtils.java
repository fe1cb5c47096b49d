/*
 * Starts image downloads on plain new threads and returns at once. Each method pairs a
 * DownLoadImageService or LoadImageService with an ImageDownLoadCallBack that decides what, if
 * anything, to persist. A single avatar download writes the avatar into the local friend store,
 * and a bulk download sets the "is_show_nick" preference when it completes successfully. loadImage
 * only logs, while loadAd saves the ad's id, path, duration and target URL into preferences once
 * the image is saved.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.hyphenate.easeui.service.DownLoadImageService;
import com.hyphenate.easeui.service.ImageDownLoadCallBack;
import com.hyphenate.easeui.service.LoadImageService;

import app.user.UserInfo;

import app.util.PreferenceHelper;

import java.util.List;

public class IMPushImageUtils {

    /**
     * 下载用户的头像
     * @param userInfo
     * @param context
     */
    public static void onDownLoad(UserInfo userInfo, Context context) {
        // Only the bitmap success callback changes data: it writes the user's avatar value into
        // the local friend list through UserFriendEventHelper. The other callbacks only log.
        DownLoadImageService downLoadImageService = new DownLoadImageService(context, userInfo, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(String path) {
                Log.e("ad", "success path = " + path);
            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap, UserInfo userInfo) {
                //更新本地的头像信息
                UserFriendEventHelper.getInstance().updateUserInfo(userInfo.getAccount(), "avatar", userInfo.getAvatar());
            }

            @Override
            public void onDownLoadFailed() {
                Log.e("ad", "failed");
            }

            @Override
            public void complete(boolean isSuccess) {
                Log.e("ad", "ccomlete flag = " + isSuccess);
            }

        });
        // A new thread is started for each call, with no pooling, and the caller never waits for
        // the result.
        new Thread(downLoadImageService).start();
    }

    /**
     * 下载所有的头像
     * @param list
     * @param context
     */
    public static void onDownLoad(List<UserInfo> list, Context context) {
        // Only complete acts. On success it sets "is_show_nick" to true, and on failure the
        // preference is left as it was.
        DownLoadImageService downLoadImageService = new DownLoadImageService(context, list, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(String path) {
            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap, UserInfo userInfo) {
            }

            @Override
            public void onDownLoadFailed() {
            }

            @Override
            public void complete(boolean isSuccess) {
                if (isSuccess) {
                    PreferenceHelper.getInstance().setValueToBoolean("is_show_nick", true);
                }
            }

        });
        new Thread(downLoadImageService).start();
    }

    /**
     * 下载图片并保存到指定路径
     * @param url
     * @param path
     * @param context
     */
    public static void loadImage(final String url, final String path, Context context) {
        // The path-based success callback only logs the saved path, so nothing is persisted from
        // this download.
        LoadImageService loadImageService = new LoadImageService(context, 50, url, path, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(String path) {
                Log.e("load", "img_ad = " + path);
            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap, UserInfo userInfo) {

            }

            @Override
            public void onDownLoadFailed() {

            }

            @Override
            public void complete(boolean isSuccess) {

            }
        });
        new Thread(loadImageService).start();
    }

    /**
     * 下载广告图片，成功后保存广告信息
     * @param url
     * @param path
     * @param context
     */
    public static void loadAd(final String url, final String path, Context context, final int ad_id, final int seconds, final String targetUrl) {
        // Ad data is saved only in the path-based success callback. That callback's path parameter
        // shadows the method argument, so the path reported by the service is what gets stored.
        LoadImageService loadImageService = new LoadImageService(context, 100, url, path, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(String path) {
                // The four values are written as separate preference writes, so they are not
                // applied as one unit.
                PreferenceHelper.getInstance().setValueToInt("adId", ad_id);
                PreferenceHelper.getInstance().setValueToPreferences("adPath", path);
                PreferenceHelper.getInstance().setValueToInt("adSeconds", seconds);
                PreferenceHelper.getInstance().setValueToPreferences("adUrl", targetUrl);
            }

            @Override
            public void onDownLoadSuccess(Bitmap bitmap, UserInfo userInfo) {

            }

            @Override
            public void onDownLoadFailed() {

            }

            @Override
            public void complete(boolean isSuccess) {

            }
        });
        new Thread(loadImageService).start();
    }
}
