package com.peldeto.mmx.car.protocol.smartapps.cea.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the head unit sends them (ISO 8601).
 */
public final class DateUtils {

    /**
     * With or without milliseconds, with an offset ("Z", "+01:00") or without one (then UTC).
     */
    private static final String[] ISO8601_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss"
    };

    private DateUtils() {
    }

    /**
     * @throws IllegalArgumentException when the text is no ISO 8601 date and time
     */
    public static Date parseISO8601(String text) {
        for (String pattern : ISO8601_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("Not an ISO 8601 date: " + text);
    }
}
