/*
 * Wraps an AliPlayer in a FrameLayout that renders into an inflated TextureView, and ties playback
 * to window attachment and to the host lifecycle. init creates the player, forwards its prepared,
 * completion and error callbacks to an optional listener, and hands the player a new Surface
 * whenever the texture becomes available. Callers set a source, which prepares the player at once,
 * with looping and auto-play enabled by default. The isPlay flag records whether playback should
 * be running: detaching and ON_PAUSE pause and remember it, reattaching and ON_RESUME start again,
 * and ON_DESTROY releases the player at most once.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.uikit.R;

public class AlivcVideoPlayView extends FrameLayout implements LifecycleObserver {
    private static final String TAG = "AlivcVideoPlayView";

    static {
        // Runs once when the class loads, so local caching is enabled for every player before any
        // instance is created.
        AliPlayerGlobalSettings.enableLocalCache(true, 1024, PathUtil.getVideoCachePath());
    }

    /**
     * Set by onDetachedFromWindow when it paused active playback, consumed by onAttachedToWindow.
     */
    private boolean mShouldStartWhenAttached;
    /**
     * Set by onPause when it paused active playback, consumed and cleared by onResume.
     */
    private boolean mShouldStartWhenResume;

    /**
     * Makes destroy idempotent so the player is released at most once.
     */
    private boolean isDestroyed = false;
    /**
     * Starts true, so a view detached or paused before any start, stop or completion is treated as
     * playing and resumes afterwards.
     */
    private boolean isPlay = true;

    private AliPlayer mPlayer;
    private float mVolume;

    public AlivcVideoPlayView(Context context) {
        this(context, null);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor preview nothing is inflated and mPlayer stays null.
        if (isInEditMode()) {
            return;
        }

        CentralHub.getService(ILogger.class).i(TAG, "init context: " + context);

        final View view = LayoutInflater
                .from(context)
                .inflate(R.layout.uikit_widget_video_play_view, this);
        TextureView surfaceView = view.findViewById(R.id.txv_video);

        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {

                // A fresh Surface wraps each texture, since a destroyed texture's surface cannot
                // be reused.
                final Surface sur = new Surface(surface);

                // Callbacks arriving while mPlayer is unset are ignored.
                if (mPlayer != null) {
                    mPlayer.setSurface(sur);
                    mPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
                if (mPlayer != null) {
                    mPlayer.redraw();
                }

            }

            @Override
            public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
                if (mPlayer != null) {
                    // Detaches the player from the texture being torn down; returning true lets
                    // the TextureView release the SurfaceTexture itself.
                    mPlayer.setSurface(null);
                }

                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

            }
        });

        mPlayer = AliPlayerFactory.createAliPlayer(getContext());
        mPlayer.setOnPreparedListener(() -> {
            if (mListener != null) {
                mListener.onPrepared();
            }
        });
        mPlayer.setOnCompletionListener(() -> {
            // Completion and error both clear isPlay, so a later detach or pause does not schedule
            // a restart.
            isPlay = false;
            if (mListener != null) {
                mListener.onPlayCompletion();
            }
        });

        mPlayer.setOnErrorListener(info -> {
            isPlay = false;
            if (mListener != null) {
                mListener.onPlayError(info);
            }
        });

        mPlayer.setLoop(true);
        mPlayer.setAutoPlay(true);
        // Goes through setVolume so mVolume and the log reflect the initial value.
        setVolume(1);
    }


    private AlivcVideoPlayViewListener mListener;

    public void setListener(AlivcVideoPlayViewListener listener) {
        mListener = listener;
    }

    public void setSource(Uri uri) {
        setSource(uri, null);
    }

    /**
     * uri must be non-null because toString is called on it; coverUrl may be null. prepare runs
     * immediately, and onPrepared reaches the listener when it completes.
     */
    public void setSource(Uri uri, String coverUrl) {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", setSource uri: " + uri.toString() + ", coverUrl: " + coverUrl);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(uri.toString());
        urlSource.setCoverPath(coverUrl);
        mPlayer.setDataSource(urlSource);
        mPlayer.prepare();
    }

    public void setVolume(float vol) {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", setVolume: " + vol);
        mVolume = vol;
        mPlayer.setVolume(vol);
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", setScaleMode: " + scaleMode);
        mPlayer.setScaleMode(scaleMode);
    }

    public void setLoop(boolean loop) {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", setLoop: " + loop);
        mPlayer.setLoop(loop);
    }

    public void setAutoPlay(boolean autoPlay) {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", setAutoPlay: " + autoPlay);
        mPlayer.setAutoPlay(autoPlay);
    }

    /**
     * start, pause and stop keep isPlay matching the last request, which the detach and lifecycle
     * hooks read.
     */
    public void start() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", start");
        isPlay = true;
        mPlayer.start();
    }

    public void pause() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", pause");
        isPlay = false;
        mPlayer.pause();
    }

    public void stop() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", Stop.");
        isPlay = false;
        mPlayer.stop();
    }

    public void destroy() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;

        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", destroy");
        // After release the player is not recreated, so this view cannot play again.
        mPlayer.release();
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void seekToTime(long time) {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", seekToTime: " + time);
        mPlayer.seekTo(time, IPlayer.SeekMode.Inaccurate);
    }

    @Override
    protected void onAttachedToWindow() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", onAttachedToWindow context: " + getContext());
        super.onAttachedToWindow();

        // Lifecycle hooks only run when the context itself is a LifecycleOwner, such as an
        // activity; any other context skips them.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }

        // Restarts only when the previous detach paused playback that was running.
        if (mShouldStartWhenAttached) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", onDetachedFromWindow context: " + getContext());
        super.onDetachedFromWindow();

        // With the observer removed, a detached view no longer receives ON_DESTROY, so release
        // then depends on a direct destroy call.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }

        // Playing when detached: pause clears isPlay and the flag is set, so reattaching calls
        // start. Already stopped: the flag stays false and it stays stopped.
        if (isPlay) {
            pause();
            mShouldStartWhenAttached = true;
        } else {
            mShouldStartWhenAttached = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", onResume context: " + getContext());
        if (mShouldStartWhenResume) {
            // Cleared before start so a repeated ON_RESUME does not start again.
            mShouldStartWhenResume = false;
            start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", onPause context: " + getContext());
        // Same remember-and-pause pattern as detaching, but kept in its own flag so the two
        // sources of pausing don't overwrite each other.
        if (isPlay) {
            pause();
            mShouldStartWhenResume = true;
        } else {
            mShouldStartWhenResume = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        CentralHub.getService(ILogger.class).i(TAG, "Instance: " + this + ", onDestroy context: " + getContext());
        destroy();
    }

    /**
     * Implemented by callers through setListener; each callback is skipped while no listener is
     * set.
     */
    public interface AlivcVideoPlayViewListener {
        void onPrepared();
        void onPlayCompletion();
        void onPlayError(ErrorInfo info);
    }


}
