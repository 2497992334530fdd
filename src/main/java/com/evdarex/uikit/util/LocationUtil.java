/*
 * Converts points between a view's coordinates and screen coordinates by adding or subtracting the
 * view's on-screen origin; the view-to-view case goes through screen coordinates. Each call
 * returns a new array.
 */
package com.evdarex.uikit.util;

import android.view.View;

import androidx.annotation.Size;

public class LocationUtil {

    /**
     * 将相对于view的坐标转换为屏幕坐标
     */
    public static @Size(2) int[] getScreenLocationFromView(View view, @Size(2) int[] viewLocation) {
        @Size(2) int[] result = new int[2];
        view.getLocationOnScreen(result);
        // A view at screen position (100, 200) maps point (10, 20) to (110, 220); the reverse
        // method subtracts instead.
        result[0] += viewLocation[0];
        result[1] += viewLocation[1];
        return result;
    }

    /**
     * 将屏幕坐标转换为相对于view的坐标
     */
    public static @Size(2) int[] getViewLocationFromScreen(View view, @Size(2) int[] screenLocation) {
        @Size(2) int[] result = new int[2];
        view.getLocationOnScreen(result);
        result[0] = screenLocation[0] - result[0];
        result[1] = screenLocation[1] - result[1];
        return result;
    }

    /**
     * 将相对于view0的坐标转换为相对于view1的坐标
     */
    public static @Size(2) int[] getViewLocationFromView(View view0, View view1, @Size(2) int[] viewLocation0) {
        return getViewLocationFromScreen(view1, getScreenLocationFromView(view0, viewLocation0));
    }
}
