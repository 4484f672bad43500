/*
 * Formats epoch milliseconds in the default time zone with Chinese locale rules.
 */
package com.quamevo.hyyunadmin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 毫秒时间按 pattern 格式化，如 "yyyy-MM"
     */
    public static String format(long millis, String pattern) {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
