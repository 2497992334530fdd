package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

/**
 * Replacement for the modified TUIKit: plays one voice clip at a time with the platform's
 * MediaPlayer.
 */
public class AudioPlayer {
    /**
     * This stub only plays clips, while TUIKit's AudioPlayer also records voice messages.
     */
    private static final AudioPlayer sInstance = new AudioPlayer();

    private MediaPlayer mPlayer;
    private Callback mCallback;

    public interface Callback {
        void onCompletion(Boolean success);
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    /**
     * Stops the clip that plays, then plays the file; the callback hears when it ends, fails or is
     * stopped.
     */
    public void startPlay(String path, Callback callback) {
        stopPlay();
        mCallback = callback;
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> finish(mp, true));
            player.setOnErrorListener((mp, what, extra) -> {
                finish(mp, false);
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            finish(player, false);
        }
    }

    public void stopPlay() {
        if (mPlayer != null) {
            finish(mPlayer, false);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    private void finish(MediaPlayer player, boolean success) {
        if (player != mPlayer) {
            return;
        }
        Callback callback = mCallback;
        mPlayer = null;
        mCallback = null;
        try {
            player.release();
        } catch (Exception ignored) {
            // a player that failed half way may not release cleanly
        }
        if (callback != null) {
            callback.onCompletion(success);
        }
    }
}
