/*
 * Turns a priority, tag and message into one timestamped log-file line: the priority becomes a
 * single letter, then the current time, letter, tag and message are joined as "time P/tag:
 * message".
 */
package com.peldeto.mmx.utility.logger.logfileformatter;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * {@inheritDoc}<br>
 * Default implementation. Format will be "yyyy-MM-dd HH:mm:ss:SSS p/TAG: message"
 */
public class DefaultLogFileFormatter implements LogFileFormatterInterface {
    @Override
    public String formatMessage(final int priority, final String tag, final String message) {
        // Priorities not matched below, such as Log.VERBOSE, end as "V".
        String priorityLabel = "V";
        switch (priority) {
            case Log.DEBUG: {
                priorityLabel = "D";
                break;
            }
            case Log.ERROR: {
                priorityLabel = "E";
                break;
            }
            case Log.INFO: {
                priorityLabel = "I";
                break;
            }
            case Log.WARN: {
                priorityLabel = "W";
                break;
            }
            case Log.ASSERT: {
                priorityLabel = "A";
                break;
            }
            default: {
                priorityLabel = "V";
                break;
            }
        }
        // Locale.US keeps the timestamp digits the same whatever the device locale; milliseconds
        // follow a colon, not a dot.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
        return String.format("%s %s/%s: %s", sdf.format(System.currentTimeMillis()), priorityLabel, tag, message);
    }
}
