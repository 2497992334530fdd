package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Replacement for the unserved SVGAPlayer library: a plain ImageView that plays an
 * {@link SVGAVideoEntity} in time, frame by frame at the file's frame rate, for the set number of
 * loops (0 for endless), and reports each frame, repeat and the finish to its {@link SVGACallback}.
 * It draws none of the animation's images: its drawable only stands for the loaded movie, sized to
 * its view box.
 */
public class SVGAImageView extends ImageView {
    private SVGAVideoEntity mVideoItem;
    private SVGACallback mCallback;
    private ValueAnimator mAnimator;
    private int mLoops;
    private int mCurrentFrame;
    private boolean mClearsAfterDetached = true;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Loads the movie and shows its first frame; a running playback is stopped first. */
    public void setVideoItem(SVGAVideoEntity videoItem) {
        stopAnimation(false);
        mVideoItem = videoItem;
        mCurrentFrame = 0;
        setImageDrawable(videoItem == null ? null : new MovieDrawable(videoItem));
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    /** Whether the movie is dropped when the view leaves its window (the default) or kept for the next attach. */
    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        mClearsAfterDetached = clearsAfterDetached;
    }

    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /** Plays from the first frame. */
    public void startAnimation() {
        play(0);
    }

    public void stopAnimation() {
        stopAnimation(true);
    }

    /**
     * Stops; a running playback reports onFinished. The movie stays loaded either way: clear would
     * hide the shown frame, and this view draws no frames.
     */
    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    /** Stops a running playback and shows the frame; with andPlay, plays on from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        stopAnimation(false);
        if (mVideoItem == null || frame < 0 || frame >= mVideoItem.frames) {
            return;
        }
        if (andPlay) {
            play(frame);
        } else {
            showFrame(frame);
        }
    }

    /** As {@link #stepToFrame}, for the frame at the given part (0 to 1) of the movie; 1 is the last frame. */
    public void stepToPercentage(double percentage, boolean andPlay) {
        if (mVideoItem == null) {
            return;
        }
        int frame = (int) (mVideoItem.frames * Math.max(0, Math.min(percentage, 1)));
        stepToFrame(Math.min(frame, mVideoItem.frames - 1), andPlay);
    }

    private void play(int startFrame) {
        stopAnimation(false);
        if (mVideoItem == null) {
            return;
        }
        int lastFrame = mVideoItem.frames - 1;
        ValueAnimator animator = ValueAnimator.ofInt(startFrame, lastFrame);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) (lastFrame - startFrame + 1) * 1000L / mVideoItem.fps);
        animator.setRepeatCount(mLoops <= 0 ? ValueAnimator.INFINITE : mLoops - 1);
        animator.addUpdateListener(animation -> {
            int frame = (int) animation.getAnimatedValue();
            if (frame != mCurrentFrame) {
                showFrame(frame);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mCallback != null) {
                    mCallback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                if (mCallback != null) {
                    mCallback.onFinished();
                }
            }
        });
        mAnimator = animator;
        mCurrentFrame = -1;
        showFrame(startFrame);
        animator.start();
    }

    private void showFrame(int frame) {
        mCurrentFrame = frame;
        if (mCallback != null && mVideoItem != null) {
            mCallback.onStep(frame, (frame + 1) / (double) mVideoItem.frames);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(false);
        if (mClearsAfterDetached) {
            setVideoItem(null);
        }
    }

    /** Stands for the loaded movie: the size of its view box, drawing nothing. */
    private static final class MovieDrawable extends Drawable {
        private final SVGAVideoEntity mVideoItem;

        MovieDrawable(SVGAVideoEntity videoItem) {
            mVideoItem = videoItem;
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) mVideoItem.videoWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) mVideoItem.videoHeight;
        }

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
}
