/*
 * Plays queued effects one at a time on the top activity. scheduleEffect gives each effect an
 * increasing id and appends it to a FIFO queue. checkPlayEffect starts the head whenever nothing
 * is showing, and the dismiss callback clears the showing slot and starts the next effect. While
 * an effect plays, the scheduler observes the activity's lifecycle so that a pause finishes it
 * early, and cancelEffect can stop the showing effect or drop a waiting one.
 */
package com.evdarex.sliao.manager.effect;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.LinkedList;
import java.util.List;

public class EffectScheduler implements LifecycleEventObserver {
    private static EffectScheduler sInstance;

    /**
     * Ids start at 1 and only grow: the first scheduled effect gets 1 and the next gets 2.
     */
    private long mNextWrapperId = 1;
    private EffectWrapper mShowingWrapper;
    private final List<EffectWrapper> mWaitWrappers = new LinkedList<>();

    private EffectScheduler() {
    }

    public static EffectScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new EffectScheduler();
        }
        return sInstance;
    }

    /**
     * Play the effect. If there is an effect playing, wait for the effect to be played.
     *
     * @param player effect player
     * @return effect id
     */
    public long scheduleEffect(IEffectPlayer player) {
        // Scheduling may start playback synchronously, before the id is returned to the caller.
        long id = mNextWrapperId++;
        pushWrapper(new EffectWrapper(id, player));
        return id;
    }

    public void cancelEffect(long id) {
        if (mShowingWrapper != null && mShowingWrapper.getId() == id) {
            // The slot is cleared before stop because stop does not call dismiss, so the queue is
            // advanced explicitly here.
            EffectWrapper cur = mShowingWrapper;
            mShowingWrapper = null;
            cur.getPlayer().stop();
            checkPlayEffect();
            return;
        }
        // A waiting effect is dropped without play, stop or finish being called on it. Returning
        // right after remove keeps the loop from continuing over the modified list, and an unknown
        // id does nothing.
        for (EffectWrapper wrapper : mWaitWrappers) {
            if (wrapper.getId() == id) {
                mWaitWrappers.remove(wrapper);
                return;
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            source.getLifecycle().removeObserver(this);
            if (mShowingWrapper != null) {
                EffectWrapper wrapper = mShowingWrapper;
                mShowingWrapper = null;
                // finish stops the player and reports completion without calling dismiss, so the
                // next effect is started here. If the top activity is not resumed,
                // playEffectInternal dismisses each waiting effect in turn without playing it.
                wrapper.getPlayer().finish();
                checkPlayEffect();
            }
        }
    }

    private void pushWrapper(EffectWrapper wrapper) {
        mWaitWrappers.add(wrapper);
        checkPlayEffect();
    }

    private void checkPlayEffect() {
        if (mShowingWrapper == null && mWaitWrappers.size() > 0) {
            EffectWrapper wrapper = mWaitWrappers.remove(0);
            mShowingWrapper = wrapper;
            playEffectInternal(mShowingWrapper, () -> {
                mShowingWrapper = null;
                checkPlayEffect();
            });
        }
    }

    private void playEffectInternal(EffectWrapper wrapper, Runnable dismiss) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) activity;
            if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                wrapper.getPlayer().play(activity, () -> {
                    lifecycleOwner.getLifecycle().removeObserver(this);
                    dismiss.run();
                });
                // The observer is added only after play starts, so a later pause can end this
                // effect.
                lifecycleOwner.getLifecycle().addObserver(this);
                return;
            }
        }
        dismiss.run();
    }

    public interface IEffectPlayer {
        /**
         * play effect
         *
         * @param activity  the activity is playing, and the effect needs to be added to its view
         * @param dismissed run after the effect finish, no arguments needed
         */
        void play(Activity activity, Runnable dismissed);

        /**
         * force stop the effect
         */
        void stop();

        /**
         * Called when the playing activity pauses; stops the effect and reports completion
         */
        void finish();
    }

    private static class EffectWrapper {
        private final long id;
        private final IEffectPlayer player;

        public EffectWrapper(long id, IEffectPlayer player) {
            this.id = id;
            this.player = player;
        }

        public long getId() {
            return id;
        }

        public IEffectPlayer getPlayer() {
            return player;
        }
    }
}
