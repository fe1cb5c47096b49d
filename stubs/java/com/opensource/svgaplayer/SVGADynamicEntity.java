// Stand-in for SVGAPlayer (not served by Maven Central), an animation renderer: see SVGAImageView.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;

/** Images that replace the movie's named layers; held, never drawn. */
public class SVGADynamicEntity {

    final HashMap<String, Bitmap> dynamicImage = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }
}
