package com.tencent.qcloud.tim.uikit.utils;

import android.content.res.Resources;

/**
 * Replacement for the modified TUIKit: screen unit conversion.
 */
public class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getPxByDp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
