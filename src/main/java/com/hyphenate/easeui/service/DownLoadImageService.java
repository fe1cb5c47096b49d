/*
 * Downloads user avatars with Glide, saves each one as a JPEG in the app's private files
 * directory, and points the user's avatar at that local path. run() serves the single user when
 * one was given, and the list otherwise. saveImageToGallery stores the written file in
 * currentFile, which run() tests right afterwards to decide the outcome. Results reach the
 * ImageDownLoadCallBack, per user in batch mode and with a final complete call.
 */
package com.hyphenate.easeui.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.user.UserInfo;

import com.bumptech.glide.Glide;

import app.util.ImageLoader;

import com.lordefen.basemodule.common.ThemeHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DownLoadImageService implements Runnable {
    /**
     * Overwritten by each save and read right after it in run().
     */
    private File currentFile;
    private Context context;
    private ImageDownLoadCallBack callBack;
    private UserInfo user = null;
    private List<UserInfo> userList;

    public DownLoadImageService(Context context, UserInfo user, ImageDownLoadCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        this.user = user;
    }

    public DownLoadImageService(Context context, List<UserInfo> userList, ImageDownLoadCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        this.userList = userList;
    }

    @Override
    public void run() {
        if(user != null){
            String url = user.getAvatar();
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(url)) {
                bitmap = getBitMap(url);
            }
            if(null != bitmap){
                String imagePath = saveImageToGallery(bitmap,user.getAccount());
                ImageLoader.compressImage(imagePath,imagePath,80);
                user.setAvatar(imagePath);
            }
            // Single-user mode reports only failure here; on success the avatar has simply been
            // rewritten to the local path.
            if(bitmap == null || !currentFile.exists()){
                callBack.onDownLoadFailed();
            }
        }else{
            // Counts the entries that downloaded; complete(true) fires when this reaches the list
            // size, for example after the third of 3.
            int i = 0 ;
            for(UserInfo userinfo : userList){
                String avatar = userinfo.getAvatar();
                Bitmap bitmap = null;
                // An avatar without "https:" is skipped with no per-entry callback, so the count
                // stays short of the list size and the batch ends with complete(false).
                if(avatar != null && avatar.contains("https:")){
                    bitmap = getBitMap(avatar);
                    if(null != bitmap){
                        String imagePath = saveImageToGallery(bitmap,userinfo.getAccount());
                        ImageLoader.compressImage(imagePath,imagePath,80);
                        userinfo.setAvatar(imagePath);
                        i += 1;
                    }else{
                        userinfo = null;
                    }
                    if(bitmap != null && currentFile.exists()){
                        callBack.onDownLoadSuccess(bitmap,userinfo);
                        if(i == userList.size()){
                            callBack.complete(true);
                        }
                    } else {
                        callBack.onDownLoadFailed();
                    }
                }
            }
            // A batch that did not download every entry ends here, reported as not successful.
            if(i != userList.size()){
                callBack.complete(false);
            }
        }

    }

    /**
     * Blocks until Glide returns a 500 by 500 bitmap; returns null if the wait is interrupted or
     * the load fails.
     */
    public Bitmap getBitMap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).load(url).asBitmap().into(500, 500).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * The folder name follows the current theme keyword, with a default for any other theme, and
     * the folder is created if missing. The file is named from the account plus the current
     * milliseconds, so repeated saves for one account don't collide. Write errors are only
     * printed, and the path is returned either way.
     */
    public String saveImageToGallery(Bitmap bmp, String account) {

        String folderName = "hongmucache";
        if (ThemeHolder.getLordefenTheme().getThemeKeyWord().equals("guoshizhijia")) {
            folderName = "guoshicache";
        } else if (ThemeHolder.getLordefenTheme().getThemeKeyWord().equals("hongmuzhijia")) {
            folderName = "hongmu";
        }
        File dirFile = new File(context.getFilesDir(), folderName);
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        currentFile = new File(dirFile, account + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return currentFile.getPath();
    }

}
