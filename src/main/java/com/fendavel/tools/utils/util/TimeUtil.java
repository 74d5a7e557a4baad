package com.fendavel.tools.utils.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formatting.
 */
public class TimeUtil {

    /** Millisecond timestamp as UTC "yyyy-MM-dd HH:mm:ss"; "" for a non-positive value. */
    public static String formatUtcTimestamp(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timestamp));
    }
}
