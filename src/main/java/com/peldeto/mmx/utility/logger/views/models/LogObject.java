package com.peldeto.mmx.utility.logger.views.models;

/**
 * One log line as the log screens show it, with its android.util.Log level (which picks its color).
 */
public class LogObject {

    private final int logLevel;
    private final String message;

    public LogObject(int logLevel, String message) {
        this.logLevel = logLevel;
        this.message = message;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getMessage() {
        return message;
    }
}
