/*
 * Tests TimeUtil's formatting of durations, relative times and dates under Robolectric. The
 * utilcode Utils is bound to the test application before each test, so TimeUtil calls that reach
 * utilcode have an application to use.
 */
package com.evdarex.sliao.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilTest {
    private static final long MINUTE = 60 * 1000L;

    @Before
    public void setUp() {
        // This runs before every test because Robolectric gives each test a fresh application.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void durationsAreMinutesSecondsOrHoursMinutesSeconds() {
        assertEquals("01:35", TimeUtil.getGameTime(95_000));
        // 3,661,000 ms is 61 min 1 s. getGameTime keeps counting minutes past 60 and has no hours
        // field, unlike getHMTime.
        assertEquals("61:01", TimeUtil.getGameTime(3_661_000));
        // getHMTime takes seconds, not milliseconds: 3725 s is 1 h 2 min 5 s.
        assertEquals("01:02:05", TimeUtil.getHMTime(3725));
    }

    @Test
    public void timeDifferenceCountsMinutesHoursThenDays() {
        // The current time is expected to show the one-minute floor. Each earlier time has one
        // extra second taken off, which keeps it clear of the unit's exact boundary.
        long now = System.currentTimeMillis();
        assertEquals("1分钟前", TimeUtil.getTimeDifference(now));
        assertEquals("5分钟前", TimeUtil.getTimeDifference(now - 5 * MINUTE - 1000));
        assertEquals("3小时前", TimeUtil.getTimeDifference(now - 3 * 60 * MINUTE - 1000));
        assertEquals("2天前", TimeUtil.getTimeDifference(now - 2 * 24 * 60 * MINUTE - 1000));
    }

    @Test
    public void dateTextRoundTripsThroughCalendar() {
        Calendar calendar = TimeUtil.getStringToCalendar("1995-01-01");
        assertEquals(1995, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, calendar.get(Calendar.MONTH));
        assertEquals("1995-01-01", TimeUtil.getTimeToStringYearMotheDay(calendar.getTimeInMillis()));
        // An unreadable text gives today.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), TimeUtil.getStringToCalendar("x").get(Calendar.YEAR));
    }
}
