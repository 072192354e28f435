/*
 * Static date helpers that move between formatted strings, Date and Calendar. Most string methods
 * parse with SimpleDateFormat in the default locale and time zone, shift one Calendar field, and
 * format back with the same pattern. Calendar is lenient by default, so a DAY_OF_MONTH or
 * HOUR_OF_DAY set out of range rolls into the next or previous month or day. On bad input,
 * parseDate falls back to the current time, while parseWithPattern returns null.
 */
package com.bramevia.uuttools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    /**
     * Date-only pattern shared by getWeekDay, previousDay, isToday and toDay.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Date-time pattern used for parsing by getNextDayStart, isSameMinute, isBeforeTime and
     * formatDate.
     */
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 获取两个日期之间的天数
     *
     * @param min 开始日期
     * @param max 结束日期
     * @return 天数差
     */
    public static int daysBetween(Date min, Date max) {
        // Both dates are truncated to local midnight before subtracting, so the result counts
        // calendar-day boundaries crossed rather than elapsed 24-hour spans: 23:00 on one day to
        // 01:00 on the next gives 1.
        Calendar cal = Calendar.getInstance();
        cal.setTime(min);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time1 = cal.getTime().getTime();
        cal = Calendar.getInstance();
        cal.setTime(max);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time2 = cal.getTime().getTime();
        // The divisor is 86,400,000 ms per day, and integer division truncates toward zero, so a
        // max earlier than min gives a negative count. A span that includes a 23-hour day is 71
        // hours over three days and truncates to 2.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return (int) between_days;
    }

    /**
     * 在当前日期基础上加n天
     *
     * @param n      添加的天数（负值表示减少）
     * @param format 返回日期的格式
     * @return 加n天后的日期
     */
    public static String addDays(int n, String format) {
        // Formats today with the pattern and parses it back, which drops every field the pattern
        // omits; with "yyyy-MM-dd" the time becomes midnight.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String dateNow = DateUtil.getCurrentDate(format);
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = sdf.parse(dateNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Lenient Calendar normalizes the day. On the 30th of a 31-day month with n = 5, day 35
        // becomes the 4th of the next month. A negative n moves back across month starts the same
        // way.
        c.set(Calendar.DAY_OF_MONTH, day + n);
        String addDate = sdf.format(c.getTime());

        return addDate;
    }

    /**
     * 获取当前日期字符串（根据指定格式）
     *
     * @param format 格式字符串
     * @return 当前日期格式化字符串
     */
    public static String getCurrentDate(String format) {
        Long timestamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = sdf.format(new Date(timestamp));
        return date;
    }

    /**
     * 给一个时刻减一些小时
     *
     * @param minus  需要减的小时
     * @param format 格式字符串
     * @return 减一些小时后的时刻
     */
    public static String subtractHours(String dateTime, int minus,
                                       String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        // Unparsable input falls back to the current time through parseDate.
        Date date = DateUtil.parseDate(dateTime, format);
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        c.set(Calendar.DAY_OF_MONTH, day);
        // An hour below zero rolls back into the previous day: 02:00 minus 5 sets hour -3, which
        // gives 21:00 the day before.
        c.set(Calendar.HOUR_OF_DAY, hour - minus);
        // Formatted with the same pattern, so minutes and seconds appear only if the pattern
        // contains them.
        String finalDateTime = sdf.format(c.getTime());
        return finalDateTime;
    }

    /**
     * 获取给定时刻的下一天的年月日
     *
     * @param date   给定时刻
     * @param format 时刻格式
     * @return 下一天
     */
    public static String nextDay(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar c = Calendar.getInstance();
        // If parsing fails, this stays the current moment, so the result is the day after now.
        Date dateTime = new Date();
        try {
            dateTime = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(dateTime);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Month and year ends roll over: day 31 of a 31-day month becomes day 1 of the next month.
        c.set(Calendar.DAY_OF_MONTH, day + 1);

        String nextDay = sdf.format(c.getTime());
        return nextDay;
    }

    /**
     * 获取给定时刻的星期索引
     *
     * @param dateString 给定时刻
     * @return 星期索引
     */
    public static int getWeekDay(String dateString) {
        int weekDay = 0;
        // Only the leading date part is read: parseWithPattern trims the string, and
        // SimpleDateFormat.parse ignores text after the matched pattern.
        Date date = DateUtil.parseWithPattern(dateString, DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting 1 gives Monday = 1 through
        // Saturday = 6 and Sunday = 0. Sunday is then remapped to 7, so the result runs from
        // Monday 1 to Sunday 7.
        weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        System.out.println(weekDay);
        return weekDay;
    }

    /**
     * 获取特定格式的Date
     *
     * @param date   时刻字符串
     * @param format 指定格式字符串
     * @return 转化好的Date
     */
    public static Date parseDate(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dateTime;
        try {
            dateTime = sdf.parse(date);
        } catch (ParseException e) {
            // An unparsable string becomes the current time, so callers such as isToday or
            // isSameMinute treat bad input as now rather than failing.
            dateTime = new Date();
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * 获取两个时间之间的时间差
     *
     * @param d1 时刻1
     * @param d2 时刻2
     * @return 时间差（第一个元素为天，第二个元素为小时）
     */
    public static int[] getTimeDiff(Date d1, Date d2) {
        // Signed gap of d2 minus d1; a negative gap gives negative values because long division
        // truncates toward zero.
        long diff = d2.getTime() - d1.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        int day = (int) days;
        // hours is the remainder below one day, so hour is the total count of whole hours. A gap
        // of 1 day, 5 hours and 40 minutes returns {1, 29}.
        int hour = (int) (days * 24 + hours);
        return new int[]{day, hour};
    }

    /**
     * 获取给定时刻的上一天
     *
     * @param date 给定时刻
     * @return 上一天
     */
    public static String previousDay(String date) {
        // Parses and formats with DATE_FORMAT, so the output is always yyyy-MM-dd, whatever time
        // text follows the date in the input.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c = Calendar.getInstance();
        Date dateTime = null;
        try {
            dateTime = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(dateTime);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Day 0 normalizes to the last day of the previous month: the 1st of March becomes the
        // 28th or 29th of February.
        c.set(Calendar.DAY_OF_MONTH, day - 1);

        String previousDay = sdf.format(c.getTime());
        return previousDay;
    }

    /**
     * 判断时刻a是否早于时刻b
     *
     * @param a 时刻a
     * @param b 时刻b
     * @return 结果
     */
    public static boolean isEarlier(String a, String b) {
        try {
            // Parses with the default locale's date-time style rather than DATE_TIME_FORMAT, so
            // the input must match that style. A string that fails to parse, or two equal
            // instants, gives false.
            DateFormat df = DateFormat.getDateTimeInstance();
            if (df.parse(a).before(df.parse(b))) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 获取给定时刻的次日0点时刻
     *
     * @param dateTime 当前时刻
     * @return 次日0点时刻
     */
    public static String getNextDayStart(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        Calendar c = Calendar.getInstance();
        Date date = DateUtil.parseDate(dateTime, DATE_TIME_FORMAT);
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The day is advanced first, then hour, minute and second are zeroed. Milliseconds are not
        // formatted, so they don't matter. The 31st at 23:59:59 becomes the next month's 1st at
        // 00:00:00.
        c.set(Calendar.DAY_OF_MONTH, day + 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        String finalDateTime = sdf.format(c.getTime());
        return finalDateTime;
    }

    /**
     * 判断两个日期是否位于同一分钟内
     *
     * @param dateTime1 日期1
     * @param dateTime2 日期2
     * @return 是否处于同一分钟
     */
    public static boolean isSameMinute(String dateTime1, String dateTime2) {
        Date date1 = DateUtil.parseDate(dateTime1, DATE_TIME_FORMAT);
        Date date2 = DateUtil.parseDate(dateTime2, DATE_TIME_FORMAT);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Compares calendar fields rather than millis and ignores seconds: 10:05:00 and 10:05:59
        // match, while 10:05:59 and 10:06:00 do not.
        boolean yearEqual = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        boolean monthEqual = c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
        boolean dayEqual = c1.get(Calendar.DAY_OF_MONTH) == c2
                .get(Calendar.DAY_OF_MONTH);
        boolean hourEqual = c1.get(Calendar.HOUR_OF_DAY) == c2
                .get(Calendar.HOUR_OF_DAY);
        boolean minuteEqual = c1.get(Calendar.MINUTE) == c2.get(Calendar.MINUTE);
        return yearEqual && monthEqual && dayEqual && hourEqual && minuteEqual;
    }

    /**
     * 是否为当前天
     *
     * @param dateString 时刻字符串
     * @return 是否为当前天（true表示时刻字符串为当前天）
     */
    public static boolean isToday(String dateString) {
        // Parsed as a date only. Bad input becomes the current time through parseDate, so it reads
        // as today.
        Date date = DateUtil.parseDate(dateString, DATE_FORMAT);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date());
        boolean yearEqual = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        boolean monthEqual = c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
        boolean dayEqual = c1.get(Calendar.DAY_OF_MONTH) == c2
                .get(Calendar.DAY_OF_MONTH);
        return yearEqual && monthEqual && dayEqual;
    }

    /**
     * 判断时间a是否早于时间b
     *
     * @param timeA 时间a
     * @param timeB 时间b
     * @return 时间a是否早于时间b
     */
    public static boolean isBeforeTime(String timeA, String timeB) {
        Date date1 = DateUtil.parseDate(timeA, DateUtil.DATE_TIME_FORMAT);
        Date date2 = DateUtil.parseDate(timeB, DateUtil.DATE_TIME_FORMAT);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        long time1 = c1.getTimeInMillis();
        long time2 = c2.getTimeInMillis();
        // Strict comparison, so equal instants give false.
        return time1 < time2;
    }

    /**
     * 判断两个时刻是否位于同一天
     *
     * @param a 时刻a（"yyyy-MM-dd..."或Date.toString()格式）
     * @param b 时刻b（同上）
     * @return 是否处于同一天
     */
    public static boolean isSameDay(String a, String b) {
        // Compares the normalized yyyy-MM-dd strings, so time of day is ignored and a
        // Date.toString() form can match a formatted one.
        return toDay(a).equals(toDay(b));
    }

    private static String toDay(String date) {
        // A string that starts with a 4-2-2 digit date is cut to its first ten characters without
        // being parsed.
        if (date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return date.substring(0, 10);
        }
        // Locale.US matches the English day and month names that Date.toString() writes. The
        // parsed instant is then formatted in the default time zone, so a string written in
        // another zone may map to a neighbouring day. A string that fails to parse is returned
        // unchanged and compares by exact text.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        try {
            return new SimpleDateFormat(DATE_FORMAT).format(sdf.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatDate(String dateTime, String format) {
        String date = "";
        // Null or empty input gives an empty string. Otherwise the input must match
        // DATE_TIME_FORMAT and is reformatted; with format "HH:mm", a value at 14:30:00 gives
        // "14:30".
        if (dateTime != null && !"".equals(dateTime)) {
            Date d = DateUtil.parseWithPattern(dateTime,
                    DateUtil.DATE_TIME_FORMAT);
            date = new SimpleDateFormat(format).format(d);
        }
        return date;

    }

    private static Date parseWithPattern(String dateString, String pattern) {
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        Date d = null;
        try {
            // Trims surrounding whitespace before parsing. On failure the trace is printed and
            // null is returned, unlike parseDate's fallback to now.
            d = dateFormat.parse(dateString.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }
}
