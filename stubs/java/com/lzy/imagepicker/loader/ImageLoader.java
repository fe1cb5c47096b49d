// Stand-in for lzy ImagePicker's ImageLoader interface (ImagePicker is not served by Maven
// Central): how a picker shows image files; the app implements it with Glide.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
