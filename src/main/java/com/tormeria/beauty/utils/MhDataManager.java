/*
 * Keeps one process-wide holder for the beauty renderer and the saved beauty settings. create
 * builds the renderer if it is missing and reloads the settings from MMKV. render passes frames
 * through it, release destroys it, and saveMeiYanData writes the settings back.
 */
package com.tormeria.beauty.utils;

import android.content.Context;

import com.tormeria.beautylibrary.MHBeautyManager;

/**
 * Owns the beauty renderer while the camera runs (create to release), and keeps the user's
 * beauty settings ("mei yan" data) in the "mhui" MMKV store between runs.
 */
public class MhDataManager {
    /**
     * Built on the first getInstance call.
     */
    private static MhDataManager sInstance;

    private MHBeautyManager mBeautyManager;
    private String mMeiYanData;

    private MhDataManager() {
    }

    public static MhDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new MhDataManager();
        }
        return sInstance;
    }

    public void create(Context context) {
        if (mBeautyManager == null) {
            // Uses the application context so the renderer keeps no activity alive; calling create
            // again reuses an existing renderer.
            mBeautyManager = new MHBeautyManager(context.getApplicationContext());
        }
        // Reloaded on every create; it stays null when nothing is stored under the key.
        mMeiYanData = MMKVUtil.getMMKV().decodeString(MMKVUtil.MEI_YAN_DATA);
    }

    public MHBeautyManager getMHBeautyManager() {
        return mBeautyManager;
    }

    /**
     * Returns the beautified texture, or the input itself before create.
     */
    public int render(int texture, int width, int height, int rotation) {
        return mBeautyManager == null ? texture : mBeautyManager.render(texture, width, height, rotation);
    }

    public void release() {
        if (mBeautyManager != null) {
            mBeautyManager.destroy();
            // Clearing the field makes render pass frames through unchanged and lets a later
            // create build a new renderer.
            mBeautyManager = null;
        }
    }

    public void saveMeiYanData() {
        // Writes back the value create loaded, and writes nothing when that was null.
        if (mMeiYanData != null) {
            MMKVUtil.getMMKV().encode(MMKVUtil.MEI_YAN_DATA, mMeiYanData);
        }
    }
}
