// Stand-in for the Tencent IM SDK, which is served only with Android native libraries: a client of
// the stand-in server's IM service (stubs/server).
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * An image: sent from a local path, which is uploaded once and listed as Thumb, Large and
 * Original (the server keeps one size); received as that list.
 */
public class TIMImageElem extends TIMElem {

    private String path;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    void upload() throws java.io.IOException {
        if (!imageList.isEmpty()) {
            return;
        }
        String url = TIMManager.upload(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        long size = new File(path).length();
        for (TIMImageType type : new TIMImageType[]{TIMImageType.Thumb, TIMImageType.Large, TIMImageType.Original}) {
            imageList.add(new TIMImage(type, url, Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0), size));
        }
    }

    @Override
    JSONObject toJson() {
        JSONObject o = super.toJson();
        JSONArray images = new JSONArray();
        for (TIMImage image : imageList) {
            images.add(image.toJson());
        }
        o.put("images", images);
        return o;
    }

    @Override
    void read(JSONObject o) {
        JSONArray images = o.getJSONArray("images");
        for (int i = 0; images != null && i < images.size(); i++) {
            imageList.add(TIMImage.fromJson(images.getJSONObject(i)));
        }
    }
}
