package com.peldeto.mmx.utility.logger.logfileformatter;

/**
 * All known formatter method.<br>
 */
public interface LogFileFormatterInterface {
    /**
     * Use the formatter to format the message to log.
     *
     * @param priority message priority
     * @param tag      message tag
     * @param message  main message
     * @return String formatted message
     */
    String formatMessage(final int priority, final String tag, final String message);

}
