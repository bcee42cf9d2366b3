package net.garrimex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /** Formats timeMillis with pattern, or with "yyyy-MM-dd HH:mm" when pattern is null. */
    public static String dateFormat(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.getDefault())
                .format(new Date(timeMillis));
    }
}
