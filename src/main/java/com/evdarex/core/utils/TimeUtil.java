/*
 * Millisecond constants, with a year fixed at 365 days, and a same-day test in the default time
 * zone where each day may begin at a chosen hour.
 */
package com.evdarex.core.utils;

import java.util.Calendar;

public class TimeUtil {
    public static final long MILLISECONDS_OF_MINUTE = 60 * 1000;
    public static final long MILLISECONDS_OF_HOUR = 60 * MILLISECONDS_OF_MINUTE;
    public static final long MILLISECONDS_OF_DAY = 24 * MILLISECONDS_OF_HOUR;
    public static final long MILLISECONDS_OF_YEAR = 365 * MILLISECONDS_OF_DAY;

    /**
     * 是否是同一天，两个时间差在24小时以内
     */
    public static boolean isSameDay(long time1, long time2) {
        return isSameDay(time1, time2, 0);
    }

    /**
     * 是否是同一天，两个时间差在24小时以内
     *
     * @param dayStartHour 每天开始时间点，如0则是0点，12则是中午12点
     */
    public static boolean isSameDay(long time1, long time2, int dayStartHour) {
        if (time1 == time2) {
            return true;
        }
        // Swaps so time1 is the later instant; only its day start is computed.
        if (time1 < time2) {
            long tmp = time1;
            time1 = time2;
            time2 = tmp;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        // With dayStartHour 5 and time1 at 08:00, the day began today at 05:00; time2 counts if it
        // is at or after that.
        if (calendar1.get(Calendar.HOUR_OF_DAY) >= dayStartHour) {
            calendar1.set(Calendar.HOUR_OF_DAY, dayStartHour);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MILLISECOND, 0);
            return time2 >= calendar1.getTimeInMillis();
        } else {
            // Before the start hour, the day began yesterday: at 03:00 with hour 5 it began at
            // 05:00 on the previous date.
            calendar1.setTimeInMillis(time1 - MILLISECONDS_OF_DAY);
            calendar1.set(Calendar.HOUR_OF_DAY, dayStartHour);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MILLISECOND, 0);
            return time2 >= calendar1.getTimeInMillis();
        }
    }
}
