/*
 * Starts activities from a context, an activity result launcher, an activity or a fragment, and
 * tags each intent with the caller's class name under ACTIVITY_NAME_KEY. Each route wraps its
 * launch in a runnable that reaches the caller only through weak references. It passes that
 * runnable to startActivitySafety, which runs it at once in the foreground or queues it in
 * mBackgroundTasks. The constructor's app-status listener runs the queue in order on the next
 * foreground return and then empties it. A runnable whose caller was collected returns without
 * launching; otherwise the optional Listener is told after the launch.
 */
package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StartActivityUtil {
    /**
     * Extra key built from this class's name; its value is the fully qualified class name of
     * whatever started the launch.
     */
    public static final String ACTIVITY_NAME_KEY = StartActivityUtil.class.getName() + "_activity_name";

    private static StartActivityUtil sInstance;
    /**
     * Deferred launches, appended in startActivitySafety and drained by onForeground.
     */
    private final List<Runnable> mBackgroundTasks = new ArrayList<>();

    private StartActivityUtil() {
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                for (Runnable runnable : mBackgroundTasks) {
                    runnable.run();
                }
                // Cleared after the loop so no queued launch repeats on a later foreground return.
                mBackgroundTasks.clear();
            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }

    /**
     * Creates the instance on the first call only, so the app-status listener in the constructor
     * is registered once.
     */
    public static StartActivityUtil getInstance() {
        if (sInstance == null) {
            sInstance = new StartActivityUtil();
        }
        return sInstance;
    }

    public void startActivity(Context context, Intent intent) {
        startActivity(context, intent, null);
    }

    public void startActivity(Context context, Intent intent, Listener listener) {
        // The extra is set before any deferral, and the runnable later launches this same intent
        // object.
        intent.putExtra(ACTIVITY_NAME_KEY, context.getClass().getName());
        // Weak so a queued task does not keep the context alive; if the context is collected
        // meanwhile, nothing launches.
        final WeakReference<Context> contextWr = new WeakReference<>(context);
        startActivitySafety(() -> {
            final Context context1 = contextWr.get();
            if (context1 == null) {
                return;
            }
            context1.startActivity(intent);
            if (listener != null) {
                // This route has no fragment, so that argument is null.
                listener.onStartActivity(StartActivityUtil.this, context1, null, intent);
            }
        });
    }

    public void startActivityByLauncher(Context context, ActivityResultLauncher<Intent> launcher, Intent intent) {
        startActivityByLauncher(context, launcher, intent, null);
    }

    public void startActivityByLauncher(Context context, ActivityResultLauncher<Intent> launcher, Intent intent, Listener listener) {
        intent.putExtra(ACTIVITY_NAME_KEY, context.getClass().getName());
        final WeakReference<Context> contextWr = new WeakReference<>(context);
        final WeakReference<ActivityResultLauncher<Intent>> launcherWr = new WeakReference<>(launcher);
        startActivitySafety(() -> {
            final Context context1 = contextWr.get();
            final ActivityResultLauncher<Intent> launcher1 = launcherWr.get();
            // If either reference has been cleared, both the launch and the listener call are
            // skipped.
            if (context1 == null || launcher1 == null) return;
            launcher1.launch(intent);
            if (listener != null) {
                listener.onStartActivity(StartActivityUtil.this, context1, null, intent);
            }
        });
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        startActivityForResult(activity, intent, requestCode, null);
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode, Listener listener) {
        intent.putExtra(ACTIVITY_NAME_KEY, activity.getClass().getName());
        final WeakReference<Activity> activityWr = new WeakReference<>(activity);
        startActivitySafety(() -> {
            final Activity activity1 = activityWr.get();
            if (activity1 == null) {
                return;
            }
            // requestCode is passed through, so the result comes back to this activity's
            // onActivityResult.
            activity1.startActivityForResult(intent, requestCode);
            if (listener != null) {
                listener.onStartActivity(StartActivityUtil.this, activity1, null, intent);
            }
        });
    }

    public void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        startActivityForResult(fragment, intent, requestCode, null);
    }

    public void startActivityForResult(Fragment fragment, Intent intent, int requestCode, Listener listener) {
        // Tags the fragment's own class name, not its host activity's.
        intent.putExtra(ACTIVITY_NAME_KEY, fragment.getClass().getName());
        final WeakReference<Fragment> fragmentWr = new WeakReference<>(fragment);
        startActivitySafety(() -> {
            final Fragment fragment1 = fragmentWr.get();
            if (fragment1 == null) {
                return;
            }
            fragment1.startActivityForResult(intent, requestCode);
            if (listener != null) {
                // The fragment route reports a null context together with the fragment.
                listener.onStartActivity(StartActivityUtil.this, null, fragment1, intent);
            }
        });
    }

    // Runs now if the app is in the foreground, otherwise once it returns there.
    private void startActivitySafety(Runnable runnable) {
        if (AppUtils.isAppForeground()) {
            runnable.run();
        } else {
            mBackgroundTasks.add(runnable);
        }
    }

    /**
     * Called right after a launch call returns; never called when the launch was skipped.
     */
    public interface Listener {
        void onStartActivity(StartActivityUtil startActivityUtil, Context context, Fragment fragment, Intent intent);
    }
}
