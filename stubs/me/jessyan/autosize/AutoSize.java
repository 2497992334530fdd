package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Replacement for the unserved AndroidAutoSize library: starts the screen adaptation. After
 * {@link #checkAndInit(Application)} every activity created gets its density set by
 * {@link AutoSizeCompat#autoConvertDensityOfGlobal}, so a dp is the screen width divided by the
 * design width.
 */
public final class AutoSize {
    private AutoSize() {
    }

    /** Records the system's metrics and adapts each activity as it is created; later calls do nothing. */
    public static void checkAndInit(Application application) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.isInitialized()) {
            return;
        }
        config.init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
            }

            // Unlike AndroidAutoSize, which adapts the density again each time an activity starts,
            // this stub adapts an activity only when it is created.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
