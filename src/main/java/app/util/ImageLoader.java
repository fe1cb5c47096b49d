package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * Picture helpers: picking from the gallery, decoding, compressing, saving and fetching images.
 */
public class ImageLoader {
    private static final int REQUEST_GALLERY = 1000;
    private final Activity activity;

    private ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public static ImageLoader getInstance(Activity activity) {
        return new ImageLoader(activity);
    }

    /**
     * Lets the user pick one photo; the callback gets its path.
     */
    public void configGall(GalleryFinal.OnHanlderResultCallback callback) {
        GalleryFinal.openGallerySingle(activity, REQUEST_GALLERY, callback);
    }

    public void deleteFile(File file) {
        file.delete();
    }

    public static Bitmap pathToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the picture at src as a JPEG of the given quality to dest and returns dest, or src
     * when it can't be read.
     */
    public static String compressImage(String src, String dest, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return src;
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return dest;
        } catch (IOException e) {
            return src;
        }
    }

    public static boolean saveImageToLocal(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches a picture by URL; blocks, so it must not run on the main thread. Null on failure.
     */
    public static Bitmap loadImage(Context context, String url) {
        try {
            return Glide.with(context).load(url).asBitmap().into(-1, -1).get();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
