// Stand-in for SVGAPlayer (not served by Maven Central), an animation renderer: see SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
