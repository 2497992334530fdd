/*
 * A lazily created singleton that counts outstanding showLoading calls and shows a loading dialog
 * on the top BaseActivity while the count is positive. It registers for activity lifecycle
 * callbacks on construction, so the dialog follows the foreground activity. Pausing a BaseActivity
 * removes its dialog, and resuming one shows a dialog again if the count is still above zero. Each
 * hideLoading undoes one showLoading, and only the transitions to 1 and to 0 touch the UI
 * directly.
 */
package com.evdarex.uikit.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.CommonLoadingDialog;

import java.util.WeakHashMap;

public class LoadingManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LoadingManager";

    private static LoadingManager sInstance;

    /**
     * The number of showLoading calls not yet matched by hideLoading; it goes negative when hides
     * outnumber shows.
     */
    private int mLoadingCount;
    /**
     * Weak keys let a destroyed activity's entry drop out, and the map holds at most one dialog
     * per activity.
     */
    private final WeakHashMap<Activity, CommonLoadingDialog> mLoadingMap = new WeakHashMap<>();

    private LoadingManager() {
        // Registration happens once, here, so the lifecycle callbacks begin only with the first
        // getInstance call.
        Utils.getApp().registerActivityLifecycleCallbacks(this);
    }

    public static LoadingManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingManager();
        }
        return sInstance;
    }

    public void showLoading() {
        mLoadingCount++;
        // Only the step from 0 to 1 shows UI, so in two nested shows the second leaves the dialog
        // as it is. If the top activity is not a resumed BaseActivity, onActivityResumed shows the
        // dialog later instead.
        if (mLoadingCount == 1) {
            final Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof BaseActivity && ((BaseActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                showLoadingUI(activity);
            }
        } else if (mLoadingCount <= 0) {
            // Reached when extra hides left the count negative, for example -2 rising to -1, so
            // nothing is shown.
            CentralHub.getService(ILogger.class).w(TAG, "Loading not show");
        }
    }

    public void hideLoading() {
        mLoadingCount--;
        // Only the step from 1 to 0 hides the dialog; for example, a count of 2 drops to 1 and the
        // dialog stays.
        if (mLoadingCount == 0) {
            final Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof BaseActivity && ((BaseActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                hideLoadingUI(activity);
            }
        } else if (mLoadingCount < 0) {
            // The count is now below zero, so later shows need extra calls before one reaches 1.
            CentralHub.getService(ILogger.class).w(TAG, "Loading not hide, because count < 0");
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Activities that are not BaseActivity never get the dialog.
        if (activity instanceof BaseActivity && mLoadingCount > 0) {
            showLoadingUI(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof BaseActivity) {
            // The dialog is dismissed on pause but the count is kept, so the next resumed
            // BaseActivity shows it again.
            hideLoadingUI(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    private void showLoadingUI(@NonNull Activity activity) {
        CommonLoadingDialog dialog = mLoadingMap.get(activity);
        // An existing dialog for this activity is kept, so repeated resumes or shows do not stack
        // dialogs.
        if (dialog == null) {
            dialog = new CommonLoadingDialog(activity);
            dialog.show();
            mLoadingMap.put(activity, dialog);
        }
    }

    private void hideLoadingUI(Activity activity) {
        final CommonLoadingDialog dialog = mLoadingMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            // Removing the entry lets the next showLoadingUI for this activity build a fresh
            // dialog.
            mLoadingMap.remove(activity);
        }
    }
}
