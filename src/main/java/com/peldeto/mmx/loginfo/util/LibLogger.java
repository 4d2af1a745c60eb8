package com.peldeto.mmx.loginfo.util;

/**
 * LibLogger works like Logger, tagging its messages with the "LogInfoLib" library name.
 * <br>{@link #get()} logs on ADB only, {@link #getOnServer()} also sends the logs to the server.
 */
public final class LibLogger extends Logger
{
    /**
     * Shared by get() and getOnServer(), so both hand out the same object and the last call
     * decides whether it logs on the server.
     */
    private static LibLogger sInstance = null;

    private LibLogger()
    {
        super("LogInfoLib");
    }

    public static LibLogger get()
    {
        if (sInstance == null)
        {
            sInstance = new LibLogger();
        }

        // This resets server logging on the shared instance, so a reference obtained earlier from
        // getOnServer() stops sending to the server too.
        sInstance.setLogOnServer(false);

        return sInstance;
    }

    public static LibLogger getOnServer()
    {
        if (sInstance == null)
        {
            sInstance = new LibLogger();
        }

        // Turns server logging on for every holder of the shared instance, including references
        // obtained earlier from get().
        sInstance.setLogOnServer(true);

        return sInstance;
    }
}
