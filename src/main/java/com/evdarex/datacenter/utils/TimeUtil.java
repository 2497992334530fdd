/*
 * Computes an age in whole years from a millisecond birth timestamp, measured against the
 * repository's server time instead of the device clock.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.repository.CommonRepository;

import java.util.Calendar;

public class TimeUtil {
    /**
     * 根据出生日期计算出年龄
     *
     * @param birthday 出生日期，毫秒级时间戳
     * @return 年龄
     */
    public static int getTimeAge(long birthday) {
        // 取出服务器当前时间的年、月、日部分
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(CommonRepository.getInstance().getServerTime());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // 取出出生日期的年、月、日部分
        calendar.setTimeInMillis(birthday);
        int birthdayYear = calendar.get(Calendar.YEAR);
        int birthdayMonth = calendar.get(Calendar.MONTH);
        int birthdayDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // 当前年份与出生年份相减，初步计算年龄
        int age = currentYear - birthdayYear;
        // 当前月份与出生日期的月份相比，如果月份小于出生月份，则年龄上减1，表示不满多少周岁
        if (currentMonth < birthdayMonth) {
            age--;
        } else if (currentMonth == birthdayMonth) {
            // 如果月份相同，若当前日小于出生日期的"日"部分，则年龄减1，表示不满多少周岁
            if (currentDayOfMonth < birthdayDayOfMonth) {
                age--;
            }
        }
        // Example: years differ by 24, same month, current day 10 before birth day 15, so age is
        // 23. The floor of 1 means a birthday under a year ago or in the future gives 1.
        return Math.max(1, age);
    }
}
