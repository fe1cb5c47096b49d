/*
 * Downloads one image from a URL with Glide and writes it as a PNG at quality 90 to a path the
 * caller supplies. run() loads through getBitMap, saves through saveImageToGallery, then reports
 * to the callback. On success it calls onDownLoadSuccess(path) followed by complete(true);
 * otherwise it calls onDownLoadFailed.
 */
package com.hyphenate.easeui.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class LoadImageService implements Runnable {
    private Context context;
    private ImageDownLoadCallBack callBack;
    private String path;
    private String url;
    private int quality;
    public LoadImageService(Context context, int quality, String url, String path, ImageDownLoadCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
        this.path = path;
        this.url = url;
        this.quality = quality;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        // An empty or null URL skips the load and ends in onDownLoadFailed.
        if(!TextUtils.isEmpty(url)){
            bitmap = getBitMap(url);
        }
        boolean saved = false;
        if (null != bitmap) {
            saved = saveImageToGallery(bitmap,path);
        }
        // The outcome depends on whether the bitmap loaded and was written to the path.
        if(saved){
            Log.e("bitmap","bitmap = onDownLoadSuccess");
            callBack.onDownLoadSuccess(path);
            callBack.complete(true);
        }else{
            Log.e("bitmap","bitmap = onDownLoadFailed"+bitmap);
            callBack.onDownLoadFailed();
        }

    }

    /**
     * Blocks the calling thread until Glide returns a 500 by 500 bitmap; returns null if
     * interrupted or if the load fails.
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
     * Returns true only if compress reported success, flush threw nothing and the stream closed
     * cleanly; a path that cannot be opened returns false.
     */
    public boolean saveImageToGallery(Bitmap bmp, String path) {
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(path);
            boolean written = bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            saved = written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // A failed close turns an earlier success into a failed save.
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

}
