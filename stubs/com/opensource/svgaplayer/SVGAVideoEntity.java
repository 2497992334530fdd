package com.opensource.svgaplayer;

/**
 * Replacement for the unserved SVGAPlayer library: the movie parameters read from an SVGA file
 * (view box, frame rate and frame count), which is what {@link SVGAImageView} needs to time its
 * playback. Images and sprites are not kept: the view does not render them.
 */
public class SVGAVideoEntity {
    final double videoWidth;
    final double videoHeight;
    final int fps;
    final int frames;

    SVGAVideoEntity(double videoWidth, double videoHeight, int fps, int frames) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps;
        this.frames = frames;
    }
}
