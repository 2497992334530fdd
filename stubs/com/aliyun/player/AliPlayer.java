package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

/**
 * Replacement for the Aliyun player SDK's player (not served), over the platform
 * {@link MediaPlayer}: prepares a URL source asynchronously, plays it on the given surface
 * (starting by itself when auto-play is on), and reports prepared, completion (not while looping)
 * and errors to its listeners on the main thread.
 */
public class AliPlayer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final MediaPlayer mPlayer = new MediaPlayer();
    private UrlSource mSource;
    private boolean mAutoPlay;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    private boolean mReleased;
    private IPlayer.ScaleMode mScaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnCompletionListener mOnCompletionListener;
    private IPlayer.OnErrorListener mOnErrorListener;

    AliPlayer(Context context) {
        mContext = context.getApplicationContext();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            applyScaleMode();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
            if (mAutoPlay || mStartWhenPrepared) {
                mStartWhenPrepared = false;
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            reportError(what, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setDataSource(UrlSource source) {
        mSource = source;
    }

    public void prepare() {
        if (mReleased) {
            return;
        }
        mPrepared = false;
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mContext, Uri.parse(mSource.getUri()));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, String.valueOf(e.getMessage()));
        }
    }

    public void start() {
        if (mReleased) {
            return;
        }
        if (mPrepared) {
            mPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Stops playback; the source must be prepared again to play.
     */
    public void stop() {
        mStartWhenPrepared = false;
        if (mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        }
    }

    public void release() {
        if (!mReleased) {
            mReleased = true;
            mPlayer.release();
        }
    }

    public void seekTo(long position, IPlayer.SeekMode mode) {
        if (mPrepared) {
            mPlayer.seekTo(position, mode == IPlayer.SeekMode.Accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        if (!mReleased) {
            mPlayer.setLooping(loop);
        }
    }

    public void setVolume(float volume) {
        if (!mReleased) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
        if (mPrepared) {
            applyScaleMode();
        }
    }

    public void setSurface(Surface surface) {
        if (!mReleased) {
            mPlayer.setSurface(surface);
        }
    }

    /**
     * The platform player draws the current frame on a new surface by itself.
     */
    public void redraw() {
    }

    /**
     * SCALE_ASPECT_FIT and SCALE_TO_FILL both become the platform's SCALE_TO_FIT here, which
     * stretches the video to the surface. In the Aliyun player, only SCALE_TO_FILL stretches, and
     * SCALE_ASPECT_FIT keeps the video's aspect ratio.
     */
    private void applyScaleMode() {
        try {
            mPlayer.setVideoScalingMode(mScaleMode == IPlayer.ScaleMode.SCALE_ASPECT_FILL
                    ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        } catch (IllegalStateException e) {
            // Not in a state that scales; the default scaling stays.
        }
    }

    private void reportError(int code, String message) {
        mMainHandler.post(() -> {
            if (mOnErrorListener != null && !mReleased) {
                mOnErrorListener.onError(new ErrorInfo(code, message));
            }
        });
    }
}
