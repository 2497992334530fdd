package com.evdarex.sliao.util;

import android.app.Activity;

import com.evdarex.sliao.services.RouterImpl;

/**
 * 地图工具类
 */
public class MapUtils {
    /**
     * 调起高德地图导航功能
     *
     * @param lon       经度
     * @param lat       纬度
     */
    public static void startNaviGao(Activity activity, String lon, String lat) {
        // Longitude comes before latitude, matching this method's parameters. The strings are
        // passed on unchanged.
        RouterImpl.getInstance().toAMapNavigation(activity, lon, lat);
    }

    /**
     * 打开百度地图导航
     *
     * @param lon      经度
     * @param lat      纬度
     * @param addr     地址
     */

    public static void startNaviBaidu(Activity activity, String lon, String lat, String addr) {
        // Same order as above, with the address passed as the last argument.
        RouterImpl.getInstance().toBaiDuMapNavigation(activity, lon, lat, addr);
    }
}
