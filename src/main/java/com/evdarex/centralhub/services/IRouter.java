/*
 * Declares navigation calls to the login and splash screens, plus a static helper that deletes the
 * files in the app's databases directory once, guarded by a stored flag.
 */
package com.evdarex.centralhub.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;

public interface IRouter {

    /**
     * 跳转到登录界面，将回退到预定义的入口页
     */
    void toLogin(Activity src);

    /**
     * 跳转到欢迎界面，将回退到预定义的入口页
     *
     * @param src 源
     */
    void toSplash(Activity src);

    /**
     * The flag defaults to true, so the first run deletes; after that it is false, and only trans
     * set to true forces another wipe.
     */
    static void cleanOld(Application application, boolean trans) {
        SharedPreferences pref = application.getSharedPreferences(application.getPackageName() + "." + "cleanOld0701", Context.MODE_PRIVATE);
        if (pref.getBoolean(application.getPackageName() + "." + "cleanOld0701", true) || trans) {
            Log.d("删除缓存", "清除缓存");
            try {
                File dir = new File("/data/data/" + AppUtils.getAppPackageName() + "/databases");
                if (dir.exists() && dir.isDirectory()) {
                    for (File file : dir.listFiles()) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Errors while deleting are only printed, and the flag is still cleared here, so a
            // failed wipe is not repeated unless trans is true.
            SharedPreferences.Editor editor = application.getSharedPreferences(application.getPackageName() + "." + "cleanOld0701", Context.MODE_PRIVATE).edit();
            editor.putBoolean(application.getPackageName() + "." + "cleanOld0701", false);
            editor.apply();
        } else {
            Log.d("删除缓存", "无需清除");
        }

    }
}
