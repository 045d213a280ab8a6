/*
 * Formats epoch milliseconds as text with a caller-supplied SimpleDateFormat.
 */
package com.calbedor.vendor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化日期
 * 
 */
public class DateFormatUtil {
    /**
     * 格式化日期
     * 
     * @param times
     *            --long
     * @param simpleDate
     *            --SimpleDate
     * @return
     */
    public static String formatDateTime(long times, SimpleDateFormat simpleDate) {
        // A zero time or a missing formatter yields an empty string instead of the 1970 epoch
        // date.
        if (0 == times || simpleDate == null) {
            return "";
        }
        return simpleDate.format(new Date(times));
    }
}
