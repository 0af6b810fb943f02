/*
 * Checks TimeFormatter's relative time against times built from the current clock: null gives an
 * empty string, a string in another format comes back unchanged, a future time shows as just now,
 * and minutes and hours are rounded down. 5.5 minutes shows as 5 minutes and 90 minutes as 1 hour.
 * Times 30, 50 and 80 hours ago get the yesterday prefix, the day-before-yesterday prefix and a
 * full date. formatYearMonth is checked against the current yyyyMM.
 */
package com.soltebex.ly_hospital.main;

import static org.junit.Assert.assertEquals;

import com.soltebex.ly_hospital.common.util.TimeFormatter;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatterTest {
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE;

    @Test
    public void relativeTimeByAgeAndYearMonth() {
        long now = System.currentTimeMillis();
        assertEquals("", TimeFormatter.formatRelativeTime(null));
        assertEquals("2024/05/01", TimeFormatter.formatRelativeTime("2024/05/01"));
        assertEquals("刚刚", ago(now, 20 * 1000L));
        assertEquals("刚刚", ago(now, -HOUR));
        assertEquals("5分钟前", ago(now, 5 * MINUTE + 30 * 1000L));
        assertEquals("1小时前", ago(now, 90 * MINUTE));
        assertEquals("昨天 " + format("HH:mm", now - 30 * HOUR), ago(now, 30 * HOUR));
        assertEquals("前天 " + format("HH:mm", now - 50 * HOUR), ago(now, 50 * HOUR));
        assertEquals(format("yyyy年MM月dd日 HH:mm", now - 80 * HOUR), ago(now, 80 * HOUR));
        assertEquals(format("yyyyMM", System.currentTimeMillis()), TimeFormatter.formatYearMonth());
    }

    /**
     * Turns an age in milliseconds into a time string in the yyyy-MM-dd HH:mm:ss form the
     * formatter parses.
     */
    private static String ago(long now, long millis) {
        return TimeFormatter.formatRelativeTime(format("yyyy-MM-dd HH:mm:ss", now - millis));
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
