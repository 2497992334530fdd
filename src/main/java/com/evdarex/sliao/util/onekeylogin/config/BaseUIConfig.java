package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * How the one-key login page looks: a full screen (Constant.UI_TYPE_FULL_PORT) or a dialog
 * (Constant.UI_TYPE_DIALOG_PORT).
 */
public abstract class BaseUIConfig {
    protected final Activity mActivity;
    protected final PhoneNumberAuthHelper mAuthHelper;
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    protected BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    public static BaseUIConfig init(@Constant.UIType int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        if (type == Constant.UI_TYPE_DIALOG_PORT) {
            return new DialogPortConfig(activity, authHelper);
        }
        return new FullPortConfig(activity, authHelper);
    }

    /**
     * Configures the SDK's page; checkboxHidden hides the agreement checkbox, privacyState is
     * whether it starts checked.
     */
    public abstract void configAuthPage(boolean checkboxHidden, boolean privacyState);

    /**
     * The screen size in dp as the page will be shown in the given orientation.
     */
    protected void updateScreenSize(int screenOrientation) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels / metrics.density);
        int height = (int) (metrics.heightPixels / metrics.density);
        boolean landscape = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        mScreenWidthDp = landscape ? Math.max(width, height) : Math.min(width, height);
        mScreenHeightDp = landscape ? Math.min(width, height) : Math.max(width, height);
    }
}
