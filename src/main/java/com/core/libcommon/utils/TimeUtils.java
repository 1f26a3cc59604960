/*
 * Formats and parses timestamps with one fixed pattern in the default locale, and renders the gap
 * between two such timestamps as a unit string. A new SimpleDateFormat is built for each call, so
 * no formatter is shared across threads.
 */
package com.core.libcommon.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] UNITS = {"天", "小时", "分钟", "秒", "毫秒"};
    private static final long[] UNIT_MILLIS = {DateUtils.DAY_IN_MILLIS, DateUtils.HOUR_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS, 1L};

    /**
     * t1 与 t2 相隔的时间跨度，如 "3天2小时"，最多 precision 个单位(天/小时/分钟/秒/毫秒)；调用方按天数判断，不分先后
     */
    public static String getFitTimeSpan(String time1, String time2, int precision) {
        long span = Math.abs(string2Millis(time1, PATTERN) - string2Millis(time2, PATTERN));
        StringBuilder sb = new StringBuilder();
        // Units run largest first, and precision caps how many unit slots are examined, not how
        // many are printed; a zero slot still uses one up. For example, a gap of 1 day and 5
        // minutes with precision 3 gives "1天5分钟", and an equal pair gives "".
        for (int i = 0; i < Math.min(precision, UNITS.length); i++) {
            if (span >= UNIT_MILLIS[i]) {
                long count = span / UNIT_MILLIS[i];
                span -= count * UNIT_MILLIS[i];
                sb.append(count).append(UNITS[i]);
            }
        }
        return sb.toString();
    }

    public static String millis2String(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /** 解析失败返回 -1 */
    public static long string2Millis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }
}
