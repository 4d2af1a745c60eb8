package com.peldeto.mmx.loginfo.util;

import android.content.Context;
import android.util.Log;

import com.inrista.loggliest.Loggly;

/**
 * Logger allows to handle log for all the life cycle of the sdk.
 * <br> It logs informations on ADB and, when logging on server is enabled, also sends them through Loggly.
 */
public class Logger
{
    /**
     * This field is separate from the one in LibLogger, so Logger.get() never returns the
     * LibLogger instance.
     */
    private static Logger sInstance = null;

    /**
     * An empty name means formatMessage() adds no "[...]" prefix.
     */
    protected String mLogLibName = "";

    /**
     * Only controls the Loggly copy of each message; ADB output depends on LogConfig alone.
     */
    private boolean logOnServer = false;

    protected Logger(String libName)
    {
        mLogLibName = libName;
    }

    public static Logger get()
    {
        if (sInstance == null)
        {
            // The empty library name means messages from this instance carry no "[...]" prefix.
            sInstance = new Logger("");
        }

        return sInstance;
    }

    protected void setLogOnServer(boolean logOnServer)
    {
        this.logOnServer = logOnServer;
    }

    protected void setLogLibName(String logLibName)
    {
        mLogLibName = logLibName;
    }

    /***
     * Log at VERBOSE level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     */
    public void v(Class<?> pClass, String methodName, String message)
    {
        // Every method that has no logProd argument checks the enabled flag first, so nothing
        // reaches ADB or Loggly while logging is disabled.
        if (LogConfig.isLogEnabled())
        {
            Log.v(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));

            if (logOnServer)
            {
                // The library and method entries are set again before each server message, so
                // every message carries the values of its own call.
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.v("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /***
     * Log at VERBOSE level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void v(Class<?> pClass, String methodName, String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            // String.format runs before anything is logged. A format string that does not match
            // args throws here, and neither ADB nor Loggly gets the message.
            Log.v(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // The message is formatted a second time for the server copy, so the arguments are
                // formatted twice while server logging is on.
                Loggly.v("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /***
     * Log at DEBUG level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     */
    public void d(Class<?> pClass, String methodName, String message)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.d(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // This overload sets the "class" entry here; formatMessageForServer() sets it for
                // every server message.
                Loggly.setStickyInfo("class", pClass.getSimpleName());
                Loggly.d("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /***
     * Log at DEBUG level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void d(Class<?> pClass, String methodName, String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.d(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.d("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /***
     * Log at INFO level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     */
    public void i(Class<?> pClass, String methodName, String message)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.i(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.i("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /***
     * Log at INFO level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void i(Class<?> pClass, String methodName, String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.i(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.i("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /***
     * Log at WARN level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     */
    public void w(Class<?> pClass, String methodName, String message)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /***
     * Log at WARN level the message and the exception.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     * @param e The thrown exception
     */
    public void w(Class<?> pClass, String methodName, String message, Throwable e)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, message), e);

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, message), e);
            }
        }
    }

    /***
     * Log at WARN level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void w(Class<?> pClass, String methodName, String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /***
     * Log at WARN level the message and the exception.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param e The thrown exception
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void w(Class<?> pClass, String methodName, Throwable e,  String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)), e);

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, String.format(format, args)), e);
            }
        }
    }

    /***
     * Log at ERROR level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param logProd True to log the message even if the log is disabled, false otherwise
     * @param message The message to log
     */
    public void e(Class<?> pClass, String methodName, boolean logProd, String message)
    {
        // With logProd true the message is written even when logging is disabled; the Loggly copy
        // still depends on logOnServer.
        if (LogConfig.isLogEnabled() || logProd)
        {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /***
     * Log at ERROR level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     */
    public void e(Class<?> pClass, String methodName, String message)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /***
     * Log at ERROR level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param logProd True to log the message even if the log is disabled, false otherwise
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void e(Class<?> pClass, String methodName, boolean logProd, String format, Object... args)
    {
        // Same rule as the plain-message overload: logProd bypasses the enabled flag, not the
        // server flag.
        if (LogConfig.isLogEnabled() || logProd)
        {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /***
     * Log at ERROR level the message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void e(Class<?> pClass, String methodName, String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /***
     * Log at ERROR level the message and the exception.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     * @param e The thrown exception
     */
    public void e(Class<?> pClass, String methodName, String message, Throwable e)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, message), e);

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, message), e);
            }
        }
    }

    /***
     * Log at ERROR level the message and the exception.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param logProd True to log the message even if the log is disabled, false otherwise
     * @param e The thrown exception
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void e(Class<?> pClass, String methodName, boolean logProd, Throwable e, String format, Object... args)
    {
        // logProd bypasses the enabled flag for this exception overload as well.
        if (LogConfig.isLogEnabled() || logProd)
        {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)), e);

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)), e);
            }
        }
    }

    /***
     * Log at ERROR level the message and the exception.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param e The thrown exception
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void e(Class<?> pClass, String methodName, Throwable e,  String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)), e);

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)), e);
            }
        }
    }

    /***
     * Send a WTF log message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     */
    public void wtf(Class<?> pClass, String methodName, String message)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // Loggly gets the wtf message at error level, while ADB gets it through Log.wtf.
                Loggly.e("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /***
     * Send a WTF log message.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void wtf(Class<?> pClass, String methodName, String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // Loggly receives this wtf message at error level.
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /***
     * Send a WTF log message and the exception.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     * @param e The thrown exception
     */
    public void wtf(Class<?> pClass, String methodName, String message, Throwable e)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, message), e);

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // Loggly receives this wtf message and its exception at error level.
                Loggly.e("message", formatMessageForServer(pClass, methodName, message), e);
            }
        }
    }

    /***
     * Send a WTF log message and the exception.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param e The thrown exception
     * @param format The message to log to format
     * @param args The arguments used to format the message
     */
    public void wtf(Class<?> pClass, String methodName, Throwable e,  String format, Object... args)
    {
        if (LogConfig.isLogEnabled())
        {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)), e);

            if (logOnServer)
            {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // Loggly receives this wtf message and its exception at error level.
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)), e);
            }
        }
    }

    public void debugNotification(Context context, String text, String tag, int notifId)
    {
    }

    /***
     * Format the message by adding in this order : "[mLogLibName]" if mLogLibName is not empty,
     * the "pClass.getSimpleName()" and the "methodName()" values.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     *
     * @return The formated message.
     */
    protected String formatMessage(Class<?> pClass, String methodName, String message)
    {
        // For library "LogInfoLib", class Foo, method "bar" and message "x", the result is
        // "[LogInfoLib]Foo.bar() : x", with no space after the bracket.
        StringBuilder sb = new StringBuilder();

        // mLogLibName must not be null here, or length() throws NullPointerException; the
        // constructor and setLogLibName() store whatever they are given.
        if (mLogLibName.length() > 0)
        {
            sb.append("[");
            sb.append(mLogLibName);
            sb.append("]");
        }
        // A null pClass throws NullPointerException here, so every logging method that reaches ADB
        // needs a class.
        sb.append(pClass.getSimpleName());
        sb.append(".");
        // methodName is appended as it is, so a null value shows up as the text "null".
        sb.append(methodName);
        sb.append("() : ");

        sb.append(message);

        return sb.toString();
    }

    /***
     * Format message for server; the message is returned unchanged.
     *
     * @param pClass The calling class
     * @param methodName The calling method
     * @param message The message to log
     *
     * @return The formated message.
     */
    protected String formatMessageForServer(Class<?> pClass, String methodName, String message)
    {
        // The server copy leaves out the "[lib]Class.method() : " prefix; Loggly gets the library,
        // method and class as separate entries instead.
        Loggly.setStickyInfo("class", pClass.getSimpleName());
        return message;
    }
}
