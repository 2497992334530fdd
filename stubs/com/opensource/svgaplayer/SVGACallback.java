package com.opensource.svgaplayer;

/**
 * Replacement for the unserved SVGAPlayer library: told of the playback of an {@link SVGAImageView}.
 */
public interface SVGACallback {
    void onPause();

    /** Playback ended, either after its last loop or because it was stopped. */
    void onFinished();

    void onRepeat();

    /** A new frame is shown; percentage is the part of one loop played so far (0 to 1). */
    void onStep(int frame, double percentage);
}
