package app.util;

import android.app.Activity;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * Picking photos from the gallery.
 */
public class GalleryHelper {

    /**
     * Lets the user pick up to maxSize photos; the callback gets their paths.
     */
    public static void configGall(Activity activity, int requestCode, int maxSize, GalleryFinal.OnHanlderResultCallback callback) {
        GalleryFinal.openGalleryMuti(activity, requestCode, maxSize, callback);
    }
}
