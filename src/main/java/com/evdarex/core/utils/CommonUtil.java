/*
 * Small static helpers: a debug-only throw, url joining, password hashing, JSON encoding of a
 * string list, a null check, one lazily created shared scheduler and clock-time formatting. Their
 * only shared state is the scheduler field, which is touched only inside the synchronized getter.
 */
package com.evdarex.core.utils;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CommonUtil {
    private static final String TAG = "CommonUtil";
    private static ScheduledExecutorService sScheduledExecutorService;

    /**
     * Reports a state that should never happen: a debuggable build throws, a release build only
     * logs it and goes on.
     */
    public static void debugThrow(String message) {
        debugThrow(new IllegalStateException(message));
    }

    public static void debugThrow(Throwable throwable) {
        if (AppUtils.isAppDebug()) {
            // A RuntimeException is rethrown as it is; any other Throwable is wrapped, so it can
            // leave a method that has no throws clause.
            throw throwable instanceof RuntimeException
                    ? (RuntimeException) throwable : new RuntimeException(throwable);
        }
        // Release builds log the stack trace and return normally.
        Log.e(TAG, "debugThrow", throwable);
    }

    /**
     * Joins a relative path to a base url with exactly one "/" between them. A path that already
     * is an http(s) url, or an empty base, leaves the path as it is.
     */
    public static String buildUrl(String baseUrl, String path) {
        // A null path is treated as empty rather than throwing.
        if (path == null) {
            path = "";
        }
        if (StringUtil.isValidUrl(path) || TextUtils.isEmpty(baseUrl)) {
            return path;
        }
        // Dropping one trailing slash from the base, and adding one only when the path lacks it,
        // gives exactly one separator: base "x/" with "/y", or base "x" with "y", both give "x/y".
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Passwords never leave the device in plain text: they are sent as the lowercase hex MD5 of
     * their UTF-8 bytes.
     */
    public static String encryptPassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255, so each byte gives
                // exactly two digits; for example -1 gives "ff", and the 16 digest bytes give 32
                // characters.
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The list as one JSON array string, e.g. ["a","b"].
     */
    public static String stringArray2JsonString(List<String> strings) {
        return new Gson().toJson(strings);
    }

    /**
     * Returns the value, or throws NullPointerException when it is null.
     */
    public static <T> T assertNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("value is null");
        }
        return value;
    }

    /**
     * One shared executor for delayed and repeated work; two threads, so one task that sleeps
     * does not hold up the others.
     */
    public static synchronized ScheduledExecutorService getScheduledExecutorService() {
        if (sScheduledExecutorService == null) {
            // Created on the first call under the class lock and kept in the static field for
            // later calls.
            sScheduledExecutorService = Executors.newScheduledThreadPool(2);
        }
        return sScheduledExecutorService;
    }

    /**
     * "HH:mm:ss", e.g. 9, 5, 0 gives "09:05:00".
     */
    public static String formatTime(int hour, int minute, int second) {
        // Values are not range-checked; %02d only pads, so a minute value of 125 gives "01:125:00"
        // for hour 1.
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }
}
