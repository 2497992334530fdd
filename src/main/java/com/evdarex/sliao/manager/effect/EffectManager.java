package com.evdarex.sliao.manager.effect;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Adapts simple IEffectPlayer instances to the scheduler, adding creation on demand and completion
 * callbacks.
 */
public class EffectManager {
    private static EffectManager sInstance;

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        if (sInstance == null) {
            sInstance = new EffectManager();
        }
        return sInstance;
    }

    /**
     * Play the effect. If there is an effect playing, wait for the effect to be played.
     *
     * @param creator    effect player creator
     * @param completion play completed
     * @return effect id
     */
    public long playEffect(IEffectPlayerCreator creator, @Nullable Runnable completion) {
        // Completion runs on natural finish or on a pause-triggered finish, but not when the
        // effect is cancelled through stop.
        return EffectScheduler.getInstance().scheduleEffect(new EffectScheduler.IEffectPlayer() {
            private IEffectPlayer mPlayer;

            @Override
            public void play(Activity activity, Runnable dismiss) {
                // The player is created only when play starts, so finish and stop depend on play
                // having run first.
                mPlayer = creator.create();
                mPlayer.play(activity, () -> {
                    mPlayer = null;
                    if (completion != null) {
                        completion.run();
                    }
                    // dismiss runs after completion and advances the scheduler to the next queued
                    // effect.
                    dismiss.run();
                });
            }

            @Override
            public void stop() {
                mPlayer.stop();
                mPlayer = null;
            }

            @Override
            public void finish() {
                mPlayer.stop();
                mPlayer = null;
                if (completion != null) {
                    completion.run();
                }
            }
        });
    }

    public void stopEffect(long id) {
        EffectScheduler.getInstance().cancelEffect(id);
    }

    // 效果创建器
    public interface IEffectPlayerCreator {
        IEffectPlayer create();
    }

    // 效果播放器接口
    public interface IEffectPlayer {
        /**
         * play effect
         *
         * @param activity          the activity is playing, and the effect needs to be added to its view
         * @param completedCallback run after the effect finish, no arguments needed
         */
        void play(Activity activity, Runnable completedCallback);

        /**
         * force stop the effect
         */
        void stop();
    }
}
