package com.peldeto.mmx.loginfo.util;

/**
 * LogInfo utility.
 */
public final class LogConfig
{
    /**
     * The default tag, used until setLogTag() is called.
     */
    private static String sLogTag = "com.peldeto";
    private static boolean logEnabled = true;

    private LogConfig()
    {
    }

    /**
     * Returns the used logTag.
     *
     * @return The used logTag.
     */
    public static String getLogTag()
    {
        return sLogTag;
    }

    /**
     * <br>Set the used logTag, with all whitespace removed.
     *
     * @param logTag The logTag.
     */
    public static void setLogTag(String logTag)
    {
        // Removes every whitespace character, for example "my app tag" becomes "myapptag". A null
        // logTag throws NullPointerException here.
        LogConfig.sLogTag = logTag.replaceAll("\\s","");
    }

    /**
     * Returns true if the log is enabled, false otherwise.
     *
     * @return true if the log is enabled, false otherwise.
     */
    public static boolean isLogEnabled()
    {
        return logEnabled;
    }

    /**
     * <br>Enable or not the log.
     *
     * @param logEnabled true to enable log, false otherwise.
     */
    public static void setLogEnabled(boolean logEnabled)
    {
        // When this is false, only the e() overloads whose logProd argument is true still write
        // anything.
        LogConfig.logEnabled = logEnabled;
    }
}
