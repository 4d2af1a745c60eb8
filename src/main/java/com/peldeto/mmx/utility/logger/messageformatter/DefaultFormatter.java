/*
 * Builds display text as "[tag]Class.method() : message" and leaves server text as the bare
 * message.
 */
package com.peldeto.mmx.utility.logger.messageformatter;

/**
 * {@inheritDoc}
 */
public class DefaultFormatter implements MessageFormatterInterface {
    @Override
    public String formatMessage(final Class<?> clazz, final String tag, final String method, final String message) {
        StringBuilder sb = new StringBuilder();
        // An empty tag drops the brackets; tag "GTMService", method "initialize", message "ok"
        // gives "[GTMService]GTMService.initialize() : ok".
        if (tag.length() > 0) {
            sb.append("[");
            sb.append(tag);
            sb.append("]");
        }
        sb.append(clazz.getSimpleName());
        sb.append(".");
        sb.append(method);
        sb.append("() : ");
        sb.append(message);
        return sb.toString();
    }

    @Override
    public String formatMessageForServer(final Class<?> clazz, final String tag, final String method, final String message) {
        // Class, tag and method are left out of server text.
        return message;
    }
}
