/*
 * Base for an audio SDK adapter: subclasses implement init, release, start and stop, and call the
 * protected notify methods to hand string results to a single listener and to ask it to fill a
 * byte buffer. One binary semaphore serializes listener swaps with those callbacks, so setListener
 * waits for any running callback to return.
 */
package com.evdarex.datacenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;

import java.util.concurrent.Semaphore;

public abstract class IAudioIdentifySDK {
    /**
     * Not reentrant: a listener that calls setListener from inside its own callback would wait
     * forever.
     */
    private final Semaphore mSemaphore = new Semaphore(1);
    private AudioIdentifyListener mListener;

    @NonNull
    public abstract Single<Boolean> sdkInitialize();

    public abstract int sdkRelease();

    public abstract int start();

    public abstract int stop();

    public final void setListener(@Nullable AudioIdentifyListener listener) {
        // Released only if acquired; on interrupt the old listener stays and the thread's
        // interrupt status is cleared.
        boolean acquired = false;
        try {
            mSemaphore.acquire();
            acquired = true;

            mListener = listener;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mSemaphore.release();
            }
        }
    }

    protected final void notifyResult(@NonNull String result) {
        boolean acquired = false;
        try {
            mSemaphore.acquire();
            acquired = true;

            if (mListener != null) {
                mListener.onResult(result);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mSemaphore.release();
            }
        }
    }

    /**
     * Returns the listener's value, or 0 when there is no listener or the wait was interrupted.
     */
    protected final int notifyNeedAudioData(@NonNull byte[] data, int size) {
        boolean acquired = false;
        try {
            mSemaphore.acquire();
            acquired = true;

            if (mListener != null) {
                return mListener.onNeedAudioData(data, size);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mSemaphore.release();
            }
        }
        return 0;
    }

    public interface AudioIdentifyListener {
        /**
         * 识别结果
         */
        void onResult(@NonNull String result);

        /**
         * 请求写入音频数据
         *
         * @param data 写入音频的缓存区
         * @param size 写入长度
         */
        int onNeedAudioData(@NonNull byte[] data, int size);
    }
}
