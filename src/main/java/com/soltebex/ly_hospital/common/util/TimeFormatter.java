/*
 * Formats timestamps as Chinese display text. formatRelativeTime buckets the gap from now into
 * minutes, hours, yesterday, the day before, or a full date, and uses formatTimeOfDay and
 * formatDateTime for the clock and date parts.
 */
package com.soltebex.ly_hospital.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into a relative label; null gives an empty string and a
     * string in another form comes back as it is. A time in the future gives a negative gap and
     * falls through to "刚刚".
     */
    public static String formatRelativeTime(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        long timeInfo = System.currentTimeMillis() - date.getTime();
        // Each bound is strict, so a gap of exactly three days still shows as the day before;
        // buckets use elapsed hours, not calendar days.
        if (timeInfo > 3 * 24 * 60 * 60 * 1000) {//大于三天显示详细时间
            timeInfo = date.getTime();
            return formatDateTime(timeInfo);
        } else if (timeInfo > 2 * 24 * 60 * 60 * 1000) {
            timeInfo = date.getTime();
            return "前天 " + formatTimeOfDay(timeInfo);
        } else if (timeInfo > 24 * 60 * 60 * 1000) {
            timeInfo = date.getTime();
            return "昨天 " + formatTimeOfDay(timeInfo);
        } else if (timeInfo > 60 * 60 * 1000) {
            // Integer division truncates, e.g. 5,400,000 ms (90 minutes) gives "1小时前".
            timeInfo = timeInfo / 60 / 60 / 1000;
            return timeInfo + "小时前";
        } else if (timeInfo > 60 * 1000) {
            // Truncates too, e.g. 150,000 ms gives "2分钟前".
            timeInfo = timeInfo / 60 / 1000;
            return timeInfo + "分钟前";
        } else {
            return "刚刚";
        }
    }

    public static String formatDateTime(long timeInMillis) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        return dateFormat.format(new Date(timeInMillis));
    }

    public static String formatTimeOfDay(long timeInMillis) {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * Returns the current year and month as a six-digit string, typed as Object.
     */
    public static Object formatYearMonth() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        return format.format(date);
    }
}
