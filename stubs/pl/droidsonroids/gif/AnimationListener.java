package pl.droidsonroids.gif;

/**
 * Stand-in for android-gif-drawable's listener of a finished animation loop (see GifDrawable).
 */
public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
