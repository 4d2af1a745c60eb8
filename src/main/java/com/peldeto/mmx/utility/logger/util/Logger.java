/*
 * Routes log messages through two gates and up to two outputs. The first gate is LogConfig's
 * global switch and the second is a shared level threshold. When both pass, the message is built
 * with String.format if needed. LogConfig's message formatter then combines it with the calling
 * class, function name and tag. The result is written to Android logcat under LogConfig's tag, to
 * the LogToFileManager, or to both. A single instance is created lazily by the get methods; the
 * level is static, while the console and file switches belong to that instance, and every level
 * method repeats these steps with its own priority.
 */
package com.peldeto.mmx.utility.logger.util;

import android.content.Context;
import android.util.Log;

public class Logger {
    /**
     * Created on the first get call that finds it null and reused afterwards; nothing here resets
     * it, so the Context used on that first call stays bound to its file manager.
     */
    private static Logger sInstance;
    /**
     * Threshold shared by every instance: a message kind passes only if this value's ordinal is at
     * least that kind's ordinal, so a higher ordinal lets more kinds through and the declaration
     * order of LogLevel decides what each setting admits.
     */
    private static LogLevel sLogLevel = LogLevel.NONE;
    /**
     * A new instance writes to logcat but not to file until the enable and disable methods change
     * these flags.
     */
    private boolean mConsoleLogEnabled = true;
    private boolean mFileLogEnabled = false;

    /**
     * Package-visible and checked for null before every file write, so a null here only skips file
     * output and leaves console output unaffected.
     */
    LogToFileManager mLogToFileManager;

    /**
     * Protected, so instances come from get, this package or subclasses; the file manager is
     * obtained once here from the given Context and never replaced.
     */
    protected Logger(Context context) {
        mLogToFileManager = LogToFileManager.get(context);
    }

    /**
     * Static, so it takes effect for the shared instance whether called before or after get. A
     * null argument is stored as is, and the next call that passes the global switch then throws
     * NullPointerException at ordinal().
     */
    public static void setLogLevel(LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    /**
     * Read at the moment each level method logs, so the change applies to every later call on this
     * instance.
     */
    public void enableConsoleLog() {
        mConsoleLogEnabled = true;
    }

    public void disableConsoleLog() {
        mConsoleLogEnabled = false;
    }

    /**
     * Turning this on has no effect on file output while the file manager field is null.
     */
    public void enableFileLog() {
        mFileLogEnabled = true;
    }

    public void disableFileLog() {
        mFileLogEnabled = false;
    }

    /**
     * Builds the instance from the Context LogConfig currently holds; once the instance exists,
     * this path no longer reads LogConfig's Context.
     */
    public static Logger get() {
        if (null == sInstance) {
            sInstance = new Logger(LogConfig.get().getContext());
        }
        return sInstance;
    }

    /**
     * Stores the Context in LogConfig on every call, but only a call that finds no instance passes
     * it to the constructor; later calls leave the existing file manager bound to the earlier
     * Context.
     */
    public static Logger get(Context context) {
        LogConfig.get().setContext(context);
        if (null == sInstance) {
            sInstance = new Logger(context);
        }
        return sInstance;
    }

    /**
     * Returns the manager fixed at construction, the same object the level methods write to.
     */
    public LogToFileManager getLogToFileManager() {
        return mLogToFileManager;
    }

    /**
     * Verbose message given as final text. The global switch is checked before the level, so a
     * disabled logger returns without reading sLogLevel, and the formatter runs only once both
     * gates pass.
     */
    public void v(Class<?> classFile, String functionName, String tag, String messageEn) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        // Early exit when the threshold sits below VERBOSE: for example, a threshold ordinal of 2
        // against a required ordinal of 3 returns here, while 3 against 3 continues.
        if (sLogLevel.ordinal() < LogLevel.VERBOSE.ordinal()) {
            return;
        }

        // The formatter takes class, function and tag separately and returns the single line used
        // by both outputs, so console and file carry identical text.
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);
        if (mConsoleLogEnabled) {
            Log.v(LogConfig.getLogTag(), translatedText);
        }

        // File output does not depend on console output; one call may reach both, either or
        // neither.
        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.DEBUG, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Verbose variant that builds its text with String.format only after both gates pass, so
     * suppressed calls do no formatting. For example, format "got %d items" with argument 5
     * becomes "got 5 items" before the formatter adds caller details.
     */
    public void v(Class<?> classFile, String functionName, String tag, String messageFormat,
            Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.VERBOSE.ordinal()) {
            return;
        }

        // If the format string does not match its arguments, String.format throws
        // IllegalFormatException here, and the exception leaves the logging call.
        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.v(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.DEBUG, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Debug message given as final text, gated on DEBUG and written at Log.DEBUG to both outputs.
     */
    public void d(Class<?> classFile, String functionName, String tag, String messageEn) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.DEBUG.ordinal()) {
            return;
        }

        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);
        if (mConsoleLogEnabled) {
            Log.d(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.DEBUG, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Formatted debug variant, with the same gate order and formatting step as the formatted
     * verbose call.
     */
    public void d(Class<?> classFile, String functionName, String tag, String messageFormat,
            Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.DEBUG.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.d(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.DEBUG, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Info message gated on INFO; logcat and file both use the INFO priority.
     */
    public void i(Class<?> classFile, String functionName, String tag, String messageEn) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.INFO.ordinal()) {
            return;
        }

        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);
        if (mConsoleLogEnabled) {
            Log.i(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.INFO, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Formatted info variant; the arguments are applied before the formatter adds class, function
     * and tag.
     */
    public void i(Class<?> classFile, String functionName, String tag, String messageFormat, Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.INFO.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.i(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.INFO, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Warning given as final text, gated on WARN and written at Log.WARN to both outputs.
     */
    public void w(Class<?> classFile, String functionName, String tag, String messageEn) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.WARN.ordinal()) {
            return;
        }

        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);
        if (mConsoleLogEnabled) {
            Log.w(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.WARN, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Warning with a Throwable. Logcat receives the throwable together with the text, while the
     * file call is given only the priority, tag and formatted text.
     */
    public void w(Class<?> classFile, String functionName, String tag, String messageEn, Throwable tr) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.WARN.ordinal()) {
            return;
        }
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.w(LogConfig.getLogTag(), translatedText, tr);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.WARN, LogConfig.getLogTag(), translatedText);
        }

    }

    /**
     * Formatted warning without a throwable. Because the overload above takes a String then a
     * Throwable without varargs, a call ending in those two arguments resolves to that overload
     * rather than to this one.
     */
    public void w(Class<?> classFile, String functionName, String tag, String messageFormat, Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.WARN.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.w(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.WARN, LogConfig.getLogTag(), translatedText);
        }

    }

    /**
     * Formatted warning with the Throwable placed before the format string, so it cannot be taken
     * as a format argument; logcat gets the throwable and the file gets the text.
     */
    public void w(Class<?> classFile, String functionName, String tag, Throwable tr, String messageFormat,
            Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.WARN.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.w(LogConfig.getLogTag(), translatedText, tr);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.WARN, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Error given as final text, gated on ERROR and written at Log.ERROR; the text passes through
     * the same formatter as every other level.
     */
    public void e(Class<?> classFile, String functionName, String tag, boolean logTranslatable, String messageEn) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ERROR.ordinal()) {
            return;
        }

        String logText;
        logText = messageEn;
        logText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag, logText);

        if (mConsoleLogEnabled) {
            Log.e(LogConfig.getLogTag(), logText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ERROR, LogConfig.getLogTag(), logText);
        }
    }

    /**
     * Error given as final text with no extra parameters, gated and written like the other e
     * overloads.
     */
    public void e(Class<?> classFile, String functionName, String tag, String messageEn) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ERROR.ordinal()) {
            return;
        }

        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);
        if (mConsoleLogEnabled) {
            Log.e(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ERROR, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Formatted error whose boolean comes before the format string, which keeps the overload
     * distinct from the plain formatted one.
     */
    public void e(Class<?> classFile, String functionName, String tag, boolean logTranslatable,
            String messageFormat, Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ERROR.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.e(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ERROR, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Formatted error with no flag or throwable. As with w, a call ending in a String then a
     * Throwable picks the messageEn-and-Throwable overload instead.
     */
    public void e(Class<?> classFile, String functionName, String tag, String messageFormat, Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ERROR.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.e(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ERROR, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Error with a trailing Throwable; logcat prints the throwable alongside the text, while the
     * file receives the text.
     */
    public void e(Class<?> classFile, String functionName, String tag, String messageEn, Throwable tr) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ERROR.ordinal()) {
            return;
        }

        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);
        if (mConsoleLogEnabled) {
            Log.e(LogConfig.getLogTag(), translatedText, tr);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ERROR, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Formatted error that takes both a boolean and a Throwable ahead of the format string; the
     * throwable is passed to logcat only.
     */
    public void e(Class<?> classFile, String functionName, String tag, boolean logTranslatable, Throwable tr,
            String messageFormat, Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ERROR.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.e(LogConfig.getLogTag(), translatedText, tr);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ERROR, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Formatted error with the Throwable ahead of the format string, matching the argument order
     * of the throwable-first w overload.
     */
    public void e(Class<?> classFile, String functionName, String tag, Throwable tr, String messageFormat,
            Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ERROR.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.e(LogConfig.getLogTag(), translatedText, tr);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ERROR, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Most severe kind, gated on ASSERT. Logcat output goes through Log.wtf, whose effect beyond
     * logging depends on the platform's handling of wtf, and the file gets Log.ASSERT.
     */
    public void wtf(Class<?> classFile, String functionName, String tag, String messageEn) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ASSERT.ordinal()) {
            return;
        }

        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.wtf(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ASSERT, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Formatted wtf variant; String.format runs only after the ASSERT gate passes.
     */
    public void wtf(Class<?> classFile, String functionName, String tag, String messageFormat, Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ASSERT.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.wtf(LogConfig.getLogTag(), translatedText);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ASSERT, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * wtf with a trailing Throwable, which is sent to logcat alongside the text.
     */
    public void wtf(Class<?> classFile, String functionName, String tag, String messageEn, Throwable tr) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ASSERT.ordinal()) {
            return;
        }

        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);
        if (mConsoleLogEnabled) {
            Log.wtf(LogConfig.getLogTag(), translatedText, tr);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ASSERT, LogConfig.getLogTag(), translatedText);
        }
    }

    /**
     * Throwable-first formatted wtf; the file write carries the formatted text at Log.ASSERT, and
     * the throwable goes to logcat.
     */
    public void wtf(Class<?> classFile, String functionName, String tag, Throwable tr, String messageFormat,
            Object... messageArgs) {
        if (!LogConfig.isLogEnabled()) {
            return;
        }
        if (sLogLevel.ordinal() < LogLevel.ASSERT.ordinal()) {
            return;
        }

        String messageEn = String.format(messageFormat, messageArgs);
        String translatedText = LogConfig.getMessageFormatter().formatMessage(classFile, functionName, tag,
                messageEn);

        if (mConsoleLogEnabled) {
            Log.wtf(LogConfig.getLogTag(), translatedText, tr);
        }

        if (mFileLogEnabled && mLogToFileManager != null) {
            mLogToFileManager.writeLogToFile(Log.ASSERT, LogConfig.getLogTag(), translatedText);
        }
    }
}
