package com.aliyun.aliyunface.utils;

/**
 * Stand-in for Aliyun's face verification SDK (not served): its string helper, which the app's
 * MQTT client borrows.
 */
public class StringUtil {

    public static boolean isNullorEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
