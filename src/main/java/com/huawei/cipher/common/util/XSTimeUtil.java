package com.huawei.cipher.common.util;

import android.content.Context;

import com.huawei.cipher.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 * Forms: date-time "yyyy-MM-dd HH:mm:ss" (getTime local, getUTCTime UTC), time of day "HH:mm"
 * (do-not-disturb times, sent to the server in UTC), date "yyyy-MM-dd". No method throws: input
 * that does not parse is returned unchanged, and null gives "" (parseStrToTime gives null).
 */
public class XSTimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String HOUR_MINUTE = "HH:mm";
    private static final String DATE_HOUR_MINUTE = "yyyy-MM-dd HH:mm";

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 当前本地时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime() {
        return format(new Date(), DATE_TIME, TimeZone.getDefault());
    }

    /**
     * 当前UTC时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getUTCTime() {
        return format(new Date(), DATE_TIME, UTC);
    }

    /**
     * UTC时间转本地时间：yyyy-MM-dd HH:mm:ss 和 HH:mm（H:mm）两种格式，输出同一格式
     */
    public static String formatUTCTimeToCurrentTimezone(String utcTime) {
        if (utcTime == null) {
            return "";
        }
        Date date = parse(utcTime, DATE_TIME, UTC);
        if (date != null) {
            return format(date, DATE_TIME, TimeZone.getDefault());
        }
        return convertHourMinute(utcTime, UTC, TimeZone.getDefault());
    }

    /**
     * UTC日期转本地日期：yyyy-MM-dd HH:mm:ss 输出本地的 yyyy-MM-dd；只有日期的原样返回
     */
    public static String formatUTCDateToCurrentTimezone(String utcDate) {
        if (utcDate == null) {
            return "";
        }
        Date date = parse(utcDate, DATE_TIME, UTC);
        if (date != null) {
            return format(date, DATE, TimeZone.getDefault());
        }
        return utcDate;
    }

    /**
     * 本地时间 HH:mm（H:mm）转 UTC 的 HH:mm
     */
    public static String formatCurrentTimeToUTCTime(String localTime) {
        if (localTime == null) {
            return "";
        }
        return convertHourMinute(localTime, TimeZone.getDefault(), UTC);
    }

    /**
     * "H:mm" 或 "HH:mm" 转 Date，失败返回 null
     */
    public static Date parseStrToTime(String time) {
        if (time == null) {
            return null;
        }
        return parse(time.trim(), "H:mm", TimeZone.getDefault());
    }

    /**
     * Date 转 HH:mm
     */
    public static String formatDate2HourMinute(Date date) {
        if (date == null) {
            return "";
        }
        return format(date, HOUR_MINUTE, TimeZone.getDefault());
    }

    /**
     * 显示时分：H:mm 转 HH:mm，yyyy-MM-dd HH:mm:ss 取 HH:mm
     */
    public static String formatHourMinute(String time) {
        if (time == null) {
            return "";
        }
        Date date = parse(time, DATE_TIME, TimeZone.getDefault());
        if (date == null) {
            date = parseStrToTime(time);
        }
        return date == null ? time : format(date, HOUR_MINUTE, TimeZone.getDefault());
    }

    /**
     * 毫秒转 yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(long millis) {
        return format(new Date(millis), DATE_HOUR_MINUTE, TimeZone.getDefault());
    }

    /**
     * 通话记录时间：今天显示 HH:mm，昨天显示“昨天”，其他显示 yyyy-MM-dd
     */
    public static String convertTimeMillisToFormatDateTime2(Context context, long millis) {
        int days = daysBeforeToday(millis);
        if (days == 0) {
            return format(new Date(millis), HOUR_MINUTE, TimeZone.getDefault());
        } else if (days == 1) {
            return context.getString(R.string.str_base_yesterday);
        }
        return format(new Date(millis), DATE, TimeZone.getDefault());
    }

    /**
     * 通话记录分组的日期键 yyyy-MM-dd
     */
    public static String convert2FormatDateTime(Context context, long millis) {
        return format(new Date(millis), DATE, TimeZone.getDefault());
    }

    /**
     * 分组标题：今天、昨天或日期键本身
     */
    public static String convertFormatDateTime(Context context, String dateKey) {
        if (dateKey == null) {
            return "";
        }
        Date date = parse(dateKey, DATE, TimeZone.getDefault());
        if (date == null) {
            return dateKey;
        }
        int days = daysBeforeToday(date.getTime());
        if (days == 0) {
            return context.getString(R.string.str_base_today);
        } else if (days == 1) {
            return context.getString(R.string.str_base_yesterday);
        }
        return dateKey;
    }

    /**
     * 毫秒转 HH:mm
     */
    public static String convertTimeMillisToFormatHourTime(Context context, long millis) {
        return format(new Date(millis), HOUR_MINUTE, TimeZone.getDefault());
    }

    /**
     * Moves a time of day from one zone to the other, taking today's date in the source zone so
     * the current daylight-saving offsets apply. Unparseable input is returned unchanged.
     */
    private static String convertHourMinute(String time, TimeZone from, TimeZone to) {
        Date parsed = parse(time.trim(), "H:mm", from);
        if (parsed == null) {
            return time;
        }
        Calendar parsedCal = Calendar.getInstance(from);
        parsedCal.setTime(parsed);
        Calendar today = Calendar.getInstance(from);
        today.set(Calendar.HOUR_OF_DAY, parsedCal.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, parsedCal.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return format(today.getTime(), HOUR_MINUTE, to);
    }

    /**
     * Whole local calendar days between the given time and today: 0 today, 1 yesterday, negative
     * for future days. Rounded, so a daylight-saving day of 23 or 25 hours still counts as one.
     */
    private static int daysBeforeToday(long millis) {
        return (int) Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(millis)) / (double) DAY_MILLIS);
    }

    private static long startOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(zone);
        return sdf.format(date);
    }

    /**
     * Strict parse of the whole string; null when it does not match the pattern.
     */
    private static Date parse(String text, String pattern, TimeZone zone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(zone);
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = sdf.parse(text, pos);
        if (date == null || pos.getIndex() != text.length()) {
            return null;
        }
        return date;
    }
}
