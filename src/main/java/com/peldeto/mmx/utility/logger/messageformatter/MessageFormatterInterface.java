package com.peldeto.mmx.utility.logger.messageformatter;

/**
 * All known formatter method.<br>
 */
public interface MessageFormatterInterface {
    /**
     * Use the formatter to format the message to display
     *
     * @param clazz   caller class
     * @param tag     message tag
     * @param method  caller method
     * @param message main message
     * @return String formatted message
     */
    String formatMessage(final Class<?> clazz, final String tag, final String method, final String message);

    /**
     * Use the formatter to format the message to send to server
     *
     * @param clazz   caller class
     * @param tag     message tag
     * @param method  caller method
     * @param message main message
     * @return String formatted message
     */
    String formatMessageForServer(final Class<?> clazz, final String tag, final String method, final String message);
}
