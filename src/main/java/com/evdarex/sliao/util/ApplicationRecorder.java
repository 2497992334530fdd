/*
 * Logs each change of the app between foreground and background through the ILogger from
 * CentralHub; it acts only once registered as an app-status listener.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

public class ApplicationRecorder implements Utils.OnAppStatusChangedListener {
    private static final String TAG = "ApplicationRecorderLifecycle";

    private static ApplicationRecorder sInstance;

    private final ILogger mLogger;

    private ApplicationRecorder() {
        mLogger = CentralHub.getService(ILogger.class);
    }

    /**
     * The single instance is created on the first call, and the logger is fetched once in the
     * constructor.
     */
    public static ApplicationRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new ApplicationRecorder();
        }
        return sInstance;
    }

    @Override
    public void onForeground(Activity activity) {
        mLogger.v(TAG, "onForeground: " + activity);
    }

    @Override
    public void onBackground(Activity activity) {
        mLogger.v(TAG, "onBackground: " + activity);
    }
}
