/*
 * Logs every activity lifecycle step and how long each one takes. Each Pre callback stores a
 * timestamp in that step's map, and the matching Post callback subtracts it and logs the cost. Two
 * more maps time the gaps from created to started and from started to resumed. Creation also logs
 * where the activity came from and the current activity stack, and hooks FragmentRecorder into
 * fragment-based activities. It takes effect once registered as an ActivityLifecycleCallbacks on
 * the Application.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.uikit.util.StartActivityUtil;

import java.util.WeakHashMap;

public class ActivityRecorder implements Application.ActivityLifecycleCallbacks{
    private static final String TAG = "ActivityRecorderLifecycle";

    private static ActivityRecorder sInstance;

    /**
     * Weak keys let an activity's timestamps go once the activity is garbage collected; no entry
     * is ever removed explicitly.
     */
    private final WeakHashMap<Activity, Long> mCreateMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mStartMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mResumeMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mPauseMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mStopMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mSaveInstanceStateMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mDestroyMap = new WeakHashMap<>();

    /**
     * These two maps time the gaps between lifecycle steps: created to started, and started to
     * resumed.
     */
    private final WeakHashMap<Activity, Long> mCreateStartMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, Long> mStartResumeMap = new WeakHashMap<>();

    private final ILogger mLogger;

    private ActivityRecorder() {
        mLogger = CentralHub.getService(ILogger.class);
    }

    /**
     * The single instance is created on the first call; lifecycle callbacks arrive on the main
     * thread.
     */
    public static ActivityRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityRecorder();
        }
        return sInstance;
    }

    /**
     * The platform calls Pre and Post callbacks only from Android 10 (API 29). On older versions
     * these maps stay empty, and the Post methods skip logging because start is null.
     */
    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mCreateMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Stamps the start of the created-to-started gap, which onActivityStarted reads.
        mCreateStartMap.put(activity, System.currentTimeMillis());
        mLogger.v(TAG, activity + " created");
        Intent intent = activity.getIntent();
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ")
                .append(activity.getClass().getName())
                .append(" created. From: ");
        // A null intent is logged as such. Otherwise the caller name comes from the extra set
        // under StartActivityUtil.ACTIVITY_NAME_KEY, or "unknown activity" when that extra is
        // empty.
        if (intent == null) {
            sb.append("unknown activity. Intent: null intent");
        } else {
            String from = activity.getIntent().getStringExtra(StartActivityUtil.ACTIVITY_NAME_KEY);
            if (TextUtils.isEmpty(from)) {
                sb.append("unknown activity. Intent: ");
            } else {
                sb.append(from).append(". Intent: ");
            }
            // Appends the intent and its extras bundle in their toString forms.
            sb.append(intent).append(". Extra: ").append(intent.getExtras());
        }
        mLogger.i(TAG, sb.toString());
        mLogger.i(TAG, "Activity stack: " + ActivityUtils.getActivityList());
        // Fragment callbacks are registered per FragmentManager, so each activity registers its
        // own; passing true also reports nested child fragments.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(FragmentRecorder.getInstance(), true);
        }
    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // For example, a Pre stamp at 1000 ms and a Post call at 1045 ms logs "create cost: 45".
        Long start = mCreateMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " create cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {
        mStartMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Stamps the start of the started-to-resumed gap, which onActivityResumed reads.
        mStartResumeMap.put(activity, System.currentTimeMillis());
        mLogger.v(TAG, activity + " started");
        // Logs the time from onActivityCreated to this callback.
        Long start = mCreateStartMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " create start cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {
        Long start = mStartMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " started cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {
        mResumeMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mLogger.v(TAG, activity + " resumed");
        Long start = mStartResumeMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " start resume cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {
        Long start = mResumeMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " resumed cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {
        mPauseMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The main callbacks for pause, stop, save and destroy only log the event; timing comes
        // from the Pre and Post pair around them.
        mLogger.v(TAG, activity + " paused");
    }

    @Override
    public void onActivityPostPaused(@NonNull Activity activity) {
        Long start = mPauseMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " paused cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {
        mStopMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        mLogger.v(TAG, activity + " stopped");
    }

    @Override
    public void onActivityPostStopped(@NonNull Activity activity) {
        Long start = mStopMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " stopped cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        mSaveInstanceStateMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        mLogger.v(TAG, activity + " saveInstanceState");
    }

    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Long start = mSaveInstanceStateMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " saveInstanceState cost: " + (System.currentTimeMillis() - start));
        }
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
        mDestroyMap.put(activity, System.currentTimeMillis());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mLogger.v(TAG, activity + " destroyed");
    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {
        Long start = mDestroyMap.get(activity);
        if (start != null) {
            mLogger.v(TAG, activity + " destroyed cost: " + (System.currentTimeMillis() - start));
        }
    }
}
