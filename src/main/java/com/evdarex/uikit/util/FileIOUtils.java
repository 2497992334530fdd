/*
 * Reads a file from the application's assets, either as raw bytes or decoded as a Bitmap, and
 * returns null when the asset cannot be opened.
 */
package com.evdarex.uikit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写工具类
 */
public class FileIOUtils {
    /**
     * 读取assets为byte数组
     */
    public static byte[] readAssets2Bytes(String assetsFileName) {
        InputStream is;
        try {
            is = Utils.getApp().getAssets().open(assetsFileName);
            return ConvertUtils.inputStream2Bytes(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取assets为Bitmap
     */
    public static Bitmap readAssets2Bitmap(String assetsFileName) {
        InputStream is;
        try {
            is = Utils.getApp().getAssets().open(assetsFileName);
            // decodeStream also returns null when the data is not a decodable image, so a null
            // here has two causes.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
