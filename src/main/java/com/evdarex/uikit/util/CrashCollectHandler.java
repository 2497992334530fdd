/*
 * A lazily created singleton uncaught-exception handler: on any uncaught throwable it replaces the
 * file at PathUtil's crash path, finishes all activities and ends the process.
 */
package com.evdarex.uikit.util;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evdarex.core.utils.PathUtil;

public class CrashCollectHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashCollectHandler sInstance;

    private CrashCollectHandler() {

    }

    public static CrashCollectHandler getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (CrashCollectHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashCollectHandler();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String filePath = PathUtil.getCrashFilePath();
        FileUtils.createFileByDeleteOldFile(filePath);

        ActivityUtils.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
