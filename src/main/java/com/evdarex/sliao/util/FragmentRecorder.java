/*
 * Logs every fragment lifecycle callback at verbose level under one tag, and measures two
 * durations: attach to create, and create to view created. The callbacks fire only once the shared
 * instance is registered with a FragmentManager.
 */
package com.evdarex.sliao.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

import java.util.WeakHashMap;

public class FragmentRecorder extends FragmentManager.FragmentLifecycleCallbacks {
    private static final String TAG = "FragmentRecorderLifecycle";
    /**
     * Attach time per fragment. Weak keys let an entry go once its fragment is garbage collected,
     * since nothing here removes entries.
     */
    private final WeakHashMap<Fragment, Long> mCreateMap = new WeakHashMap<>();
    /**
     * Holds the time each fragment was created, which starts the view-creation measurement.
     */
    private final WeakHashMap<Fragment, Long> mViewCreatedMap = new WeakHashMap<>();
    private final ILogger mLogger;
    private static FragmentRecorder sInstance;

    private FragmentRecorder() {
        mLogger = CentralHub.getService(ILogger.class);
    }

    public static FragmentRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentRecorder();
        }
        return sInstance;
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        mCreateMap.put(f, System.currentTimeMillis());
        mLogger.v(TAG, f + " attached");
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        mViewCreatedMap.put(f, System.currentTimeMillis());
        mLogger.v(TAG, f + " created");
        Long createTime = mCreateMap.get(f);
        if (createTime != null) {
            // Attach-to-create time in milliseconds: a fragment attached at 1,000 and created at
            // 1,012 logs 12. Nothing is logged if the attach was not seen, as when the recorder is
            // registered late.
            mLogger.v(TAG, f + " create cost: " + (System.currentTimeMillis() - createTime));
        }
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        mLogger.v(TAG, f + " viewCreated");
        Long viewCreateTime = mViewCreatedMap.get(f);
        if (viewCreateTime != null) {
            // Create-to-view-created time, which covers onCreateView; nothing is logged if the
            // create callback was missed.
            mLogger.v(TAG, f + " createView and viewCreated cost: " + (System.currentTimeMillis() - viewCreateTime));
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        mLogger.v(TAG, f + " started");
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        mLogger.v(TAG, f + " resumed");
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        mLogger.v(TAG, f + " paused");
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        mLogger.v(TAG, f + " stopped");
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        mLogger.v(TAG, f + " saveInstanceState");
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        mLogger.v(TAG, f + " viewDestroyed");
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        mLogger.v(TAG, f + " destroyed");
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        mLogger.v(TAG, f + " detached");
    }

}
