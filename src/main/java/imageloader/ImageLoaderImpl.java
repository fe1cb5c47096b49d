/*
 * Adapts the image picker's ImageLoader interface to Glide, loading picked images from local file
 * paths into ImageViews.
 */
package imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lordefen.basemodule.common.ThemeHolder;

import com.lordefen.ohhongmu.R;

import java.io.File;

public class ImageLoaderImpl implements com.lzy.imagepicker.loader.ImageLoader {

    @Override
    public void displayImage(Activity activity, String imageUrl, ImageView imageView, int width, int height) {

        // imageUrl is wrapped in a File and a file Uri, so it must be a local path. The width and
        // height arguments are not passed to Glide. The theme's default drawable shows on failure,
        // and ic_default_image shows while loading.
        Glide.with(activity)
                .load(Uri.fromFile(new File(imageUrl)))
                .error(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                .placeholder(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String imageUrl, ImageView imageView, int width, int height) {
        // Performs the same local-file load as displayImage, but sets no placeholder or error
        // drawable.
        Glide.with(activity)
                .load(Uri.fromFile(new File(imageUrl)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
