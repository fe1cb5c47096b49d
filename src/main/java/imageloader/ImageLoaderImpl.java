package imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import bd.l_2;

import bj.c_2;

import com.lordefen.basemodule.common.ThemeHolder;

import app.alert.AppResources;

import java.io.File;

public class ImageLoaderImpl implements fp.a_2 {

    @Override
    public void displayImage(Activity activity, String imageUrl, ImageView imageView, int width, int height) {

        l_2.with(activity)
                .load(Uri.fromFile(new File(imageUrl)))
                .error(ThemeHolder.getLordefenTheme().getDefauleImageDrawble())
                .placeholder(AppResources.drawable.ic_default_image)
                .diskCacheStrategy(c_2.ALL)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String imageUrl, ImageView imageView, int width, int height) {
        // The preview variant sets no error or placeholder image.
        l_2.with(activity)
                .load(Uri.fromFile(new File(imageUrl)))
                .diskCacheStrategy(c_2.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
