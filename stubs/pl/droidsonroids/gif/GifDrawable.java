package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose served build decodes through a native
 * library that can't be loaded here: it opens the GIF it is given (a missing one fails as in the
 * library), keeps the playback state and draws nothing; with no frames played, no loop completes.
 */
public class GifDrawable extends Drawable implements Animatable {
    private boolean mRunning;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        assets.open(assetName).close();
    }

    public GifDrawable(Resources res, int id) throws IOException {
        res.openRawResource(id).close();
    }

    public GifDrawable(String filePath) throws IOException {
        new FileInputStream(filePath).close();
    }

    @Override
    public void start() {
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    public void seekTo(int position) {
    }

    public void seekToFrame(int frameIndex) {
    }

    public void setLoopCount(int loopCount) {
    }

    /**
     * The listener is dropped, so onAnimationCompleted never fires in this stub, while the library
     * calls it after each loop.
     */
    public void addAnimationListener(AnimationListener listener) {
    }

    /**
     * This stub draws nothing, unlike the library, which draws the current frame.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
