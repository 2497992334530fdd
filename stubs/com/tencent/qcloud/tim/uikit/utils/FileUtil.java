package com.tencent.qcloud.tim.uikit.utils;

import android.net.Uri;

import java.io.File;

/**
 * Replacement for the modified TUIKit: file helpers.
 */
public class FileUtil {
    private FileUtil() {
    }

    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }
}
