// Stand-in for SVGAPlayer (not served by Maven Central), an animation renderer: an ImageView that
// draws nothing; an animation "plays" for its movie's length, once, then tells its callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private final Runnable finish = () -> {
        if (callback != null) {
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        removeCallbacks(finish);
        Drawable drawable = getDrawable();
        if (drawable instanceof SVGADrawable) {
            SVGAVideoEntity movie = ((SVGADrawable) drawable).getVideoItem();
            postDelayed(finish, movie.getFPS() <= 0 ? 0 : 1000L * movie.getFrames() / movie.getFPS());
        }
    }

    public void stopAnimation() {
        removeCallbacks(finish);
    }
}
