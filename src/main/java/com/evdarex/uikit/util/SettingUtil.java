/*
 * Both methods build a system settings intent naming this app's package and start it from the
 * application context through start.
 */
package com.evdarex.uikit.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

/**
 * Opens the system settings pages of this app.
 */
public class SettingUtil {

    /**
     * The app's notification settings; before Android 8 its details page.
     */
    public static void launchAppNotificationSettings() {
        // ACTION_APP_NOTIFICATION_SETTINGS and EXTRA_APP_PACKAGE exist from API 26 on; older
        // releases get the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, Utils.getApp().getPackageName());
            start(intent);
        } else {
            launchAppPermissionSettings();
        }
    }

    /**
     * The app's details page, where its permissions are granted.
     */
    public static void launchAppPermissionSettings() {
        // The package-scheme URI tells the details screen which app to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", Utils.getApp().getPackageName(), null));
        start(intent);
    }

    private static void start(Intent intent) {
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
