/*
 * Thin static wrappers that pass each tag and message, and optionally a throwable, straight to the
 * matching BuglyLog level.
 */
package com.evdarex.logger;

import com.tencent.bugly.crashreport.BuglyLog;

public class LogUtil {
    public static void v(String tag, String content) {
        BuglyLog.v(tag, content);
    }

    public static void d(String tag, String content) {
        BuglyLog.d(tag, content);
    }

    public static void i(String tag, String content) {
        BuglyLog.i(tag, content);
    }

    public static void w(String tag, String content) {
        BuglyLog.w(tag, content);
    }

    public static void e(String tag, String content) {
        BuglyLog.e(tag, content);
    }

    public static void e(String tag, String content, Throwable e) {
        BuglyLog.e(tag, content, e);
    }
}
