// Stand-in for SVGAPlayer (not served by Maven Central), an animation renderer: see SVGAImageView.
package com.opensource.svgaplayer;

/** A parsed movie: only its frame rate and frame count, which give how long it plays. */
public class SVGAVideoEntity {

    private final int fps;
    private final int frames;

    SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
