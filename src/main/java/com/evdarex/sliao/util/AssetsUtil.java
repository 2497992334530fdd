/*
 * Reads files packaged in the app's assets through the AssetManager of the application that
 * Utils.getApp() returns. One method decodes an asset into a Bitmap and the other only tests
 * whether the asset opens; both close the stream in a finally block and swallow IOException, so
 * callers get null or false instead of an exception.
 */
package com.evdarex.sliao.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {
    public static Bitmap getAssetsImage(String file) {
        AssetManager assetManager = Utils.getApp().getResources().getAssets();
        InputStream is = null;
        Bitmap image = null;
        try {
            is = assetManager.open(file);
            // BitmapFactory.decodeStream returns null for bytes it cannot decode, so a null result
            // can mean a missing asset or an undecodable one.
            image = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }

    public static boolean isAssetExist(String file) {
        AssetManager assetManager = Utils.getApp().getResources().getAssets();
        boolean isAssetExist = false;
        InputStream is = null;
        try {
            is = assetManager.open(file);
            // Reached only if open did not throw; the stream is never read, because opening it is
            // the whole test.
            isAssetExist = true;
        } catch (IOException e) {
            // asset missing
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isAssetExist;
    }
}
