/*
 * Turns a post's publish time into a short label for a forum listing, relative to the current
 * clock. A future time is printed as a full date. A time today or yesterday becomes a word for
 * that day. An older time is printed as month and day, with the year added only when it differs
 * from the current year, and with leading zeros removed. TimeSpan sorts the gap into calendar-day
 * buckets, and setTimeFormat trims zeros based on fixed character positions in the formatted text.
 */
package io.galvafen.xiaoyoulu.util;

import io.galvafen.library.util.date.FriendlyDate;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 论坛 话题发布日期.
 */
public class PostSendDate extends FriendlyDate {

    /**
     * Full date with a four-digit year, month and day, each followed by its Chinese unit
     * character.
     */
    private String dateFormat = "yyyy年MM月dd日";
    private String nowDateFormat = "MM月dd日";
    /**
     * The leading space separates the appended time from the date text.
     */
    private String timeFormat = " HH:mm";

    private String pattern_DayAgo = "{0}天之前";
    private String pattern_HoursAgo = "{0}小时之前";
    private String pattern_MinutelAgo = "{0}分钟之前";
    private String pattern_SecondsAgo = "{0}秒之前";

    public PostSendDate(String dateStr) {
        // The raw string goes unchanged to the parent constructor.
        super(dateStr);
    }

    @Override
    public String toFriendlyDate(boolean showTime) {
        try {
            Date now = new Date();
            String pattern = "{0}";
            if (showTime) {
                // The time is formatted first, so the pattern becomes something like "{0} 14:30"
                // and only the date part is filled in below.
                pattern = "{0}" + format(timeFormat);
            }
            PostSendDate.TimeSpan timeSpan = new PostSendDate.TimeSpan(this, now);

            String result;
            //时间戳晚于现在时间时按完整日期格式处理
            if (this.getTime() > now.getTime()) {
                result = MessageFormat.format(pattern, format(dateFormat));
            } else {
                // A value above 1 means the post is older than the start of yesterday.
                if (timeSpan.days > 1) {
                    // Same calendar year, so the year is left out.
                    if (this.getYear() == now.getYear()) {
                        result = MessageFormat.format(pattern, format(nowDateFormat));
                        result = this.setTimeFormat(result);
                    } else {
                        result = MessageFormat.format(pattern, format(dateFormat));
                        // The first five characters are the four-digit year plus its unit
                        // character; only the rest goes to zero trimming, so the month and day
                        // digits sit at the positions that method expects.
                        result = result.substring(0, 5) + this.setTimeFormat(result
                                .substring(5, result.length()));
                    }
                } else if (timeSpan.days == 1) {
                    // Any time after the start of yesterday and before the start of today.
                    result = MessageFormat.format(pattern, "昨天");
                } else if (timeSpan.days == 0) {
                    // Since midnight today.
                    result = MessageFormat.format(pattern, "今天");
                } else {
                    result = "刚刚";
                }
            }
            return result;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private String format(String pattern) {
        // A new formatter is made on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(this);
    }

    /**
     * 去掉月份和日期的前导零，如01月05日转为1月5日.
     *
     * @param time 日期
     * @return 转换后的日期
     */
    private String setTimeFormat(String time) {
        String result = time;
        // In the "MM月dd日" layout, index 3 is the day's tens digit and index 0 is the month's. The
        // day zero is removed first, which leaves index 0 where it was.
        if (time.charAt(3) == '0') {
            result = time.substring(0, 3) + time.substring(4, time.length());
            if (result.charAt(0) == '0') {
                result = result.substring(1, result.length());
            }
        } else {
            if (result.charAt(0) == '0') {
                result = result.substring(1, result.length());
            }
        }
        return result;
    }

    /**
     * Classifies a point in time by how many local midnights separate it from now, as 0, 1 or
     * 2-and-more.
     */
    private static class TimeSpan {
        private int seconds;
        private int minutes;
        private int hours;
        private int days;
        /**
         * 86,400,000 milliseconds, well within int range, as are the hour, minute and second
         * sizes.
         */
        private static int DAY_STAMP = 24 * 3600 * 1000;
        private static int HOUR_STAMP = 3600 * 1000;
        private static int MINUTES_STAMP = 60 * 1000;
        private static int SECONDS_STAMP = 1000;

        /**
         * 计算两个日期相差天数等.
         *
         * @param pointTime      指定的时间
         * @param currentTimeStamp 当前时间
         */
        private TimeSpan(Date pointTime, Date currentTimeStamp) {
            // Milliseconds elapsed since local midnight. At 10:00 this is 36,000,000.
            long nowForetime = (currentTimeStamp.getHours() * HOUR_STAMP) +
                    currentTimeStamp.getMinutes() * MINUTES_STAMP + currentTimeStamp.getSeconds() * SECONDS_STAMP;
            // At 10:00, a point 12 hours back (43,200,000 ms) exceeds 36,000,000 but not
            // 122,400,000, so days becomes 1. The absolute value means only the size of the gap
            // counts.
            if (Math.abs(pointTime.getTime() - currentTimeStamp.getTime()) >
                    nowForetime + DAY_STAMP) {
                days = 2;
            } else if (Math.abs(pointTime.getTime() - currentTimeStamp.getTime()) >
                    nowForetime) {
                days = 1;
            } else {
                days = 0;
            }
        }

    }
}
