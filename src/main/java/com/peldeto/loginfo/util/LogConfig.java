/*
 * Holds process-wide logging settings, a tag and an on/off switch, which Logger reads on every
 * call; setLogTag strips all whitespace, so "my tag" becomes "mytag".
 */
package com.peldeto.loginfo.util;

public final class LogConfig {
    private static String sLogTag = "com.peldeto";
    private static boolean logEnabled = true;

    private LogConfig() {
    }

    public static String getLogTag() {
        return sLogTag;
    }

    public static void setLogTag(String logTag) {
        sLogTag = logTag.replaceAll("\\s", "");
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        LogConfig.logEnabled = logEnabled;
    }
}
