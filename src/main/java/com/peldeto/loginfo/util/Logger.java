/*
 * Writes log lines to Android's Log and, when the instance's server flag is set, also to Loggly,
 * with one method per level in plain-message and String.format variants. Every call first checks
 * LogConfig.isLogEnabled() and uses LogConfig's tag, then builds the local text with
 * formatMessage. With the server flag on, it sets the library and method sticky entries, and
 * formatMessageForServer adds the class entry and returns the message unchanged, before the Loggly
 * call at the matching level. Subclasses fix the library name through the constructor and switch
 * the flag through setLogOnServer.
 */
package com.peldeto.loginfo.util;

import android.content.Context;
import android.util.Log;

import com.inrista.loggliest.Loggly;

/**
 * Subclasses such as LibLogger pass a library name that prefixes every local line; the server flag
 * belongs to the instance, not to LogConfig.
 */
@SuppressWarnings("unused")
public class Logger {
    /**
     * Lazily created for get(); LibLogger keeps its own separate static field, so the two classes'
     * accessors return different objects.
     */
    private static Logger sInstance;
    /**
     * When empty, formatMessage adds no "[name]" prefix, but it is still sent as the "library"
     * sticky entry.
     */
    protected String mLogLibName = "";
    /**
     * Read by every level method to decide whether Loggly is called; false until setLogOnServer
     * changes it.
     */
    private boolean logOnServer = false;

    protected Logger(String logLibName) {
        mLogLibName = logLibName;
    }

    /**
     * Returns one shared instance with an empty library name, so its lines carry no bracketed
     * prefix and stay local unless setLogOnServer is called on it.
     */
    public static Logger get() {
        if (sInstance == null) {
            sInstance = new Logger("");
        }

        return sInstance;
    }

    /**
     * Changes the flag for the whole instance, so with a shared instance the last setter decides
     * for every caller, as LibLogger.get() and getOnServer() show.
     */
    protected void setLogOnServer(boolean logOnServer) {
        this.logOnServer = logOnServer;
    }

    /**
     * Leaves logOnServer alone; the new name applies only to lines formatted after this call.
     */
    protected void setLogLibName(String logLibName) {
        mLogLibName = logLibName;
    }

    /**
     * With logging disabled in LogConfig, neither local nor server output happens; otherwise the
     * local line is written before any server call.
     */
    public void v(Class<?> pClass, String methodName, String message) {
        if (LogConfig.isLogEnabled()) {
            Log.v(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.v("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /**
     * String.format runs before anything is logged, so a format that does not match its args
     * throws and nothing is written; with the server flag on, it runs a second time for the Loggly
     * copy.
     */
    public void v(Class<?> pClass, String methodName, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.v(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.v("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    public void d(Class<?> pClass, String methodName, String message) {
        if (LogConfig.isLogEnabled()) {
            Log.d(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // This overload sets the "class" entry here; formatMessageForServer() sets it for
                // every server message.
                Loggly.setStickyInfo("class", pClass.getSimpleName());
                Loggly.d("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    public void d(Class<?> pClass, String methodName, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.d(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.d("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    public void i(Class<?> pClass, String methodName, String message) {
        if (LogConfig.isLogEnabled()) {
            Log.i(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.i("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    public void i(Class<?> pClass, String methodName, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.i(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.i("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    public void w(Class<?> pClass, String methodName, String message) {
        if (LogConfig.isLogEnabled()) {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    /**
     * A call with a message and a Throwable resolves here rather than to the varargs overload,
     * because Java tries fixed-arity methods first; the Throwable goes to both Log.w and Loggly.w.
     */
    public void w(Class<?> pClass, String methodName, String message, Throwable e) {
        if (LogConfig.isLogEnabled()) {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, message), e);
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, message), e);
            }
        }
    }

    public void w(Class<?> pClass, String methodName, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    /**
     * With the Throwable placed before the format, these calls cannot match the message-first
     * overloads; the formatted text and the Throwable go to both outputs.
     */
    public void w(Class<?> pClass, String methodName, Throwable e, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.w(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)), e);
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.w("message", formatMessageForServer(pClass, methodName, String.format(format, args)), e);
            }
        }
    }

    public void e(Class<?> pClass, String methodName, String message) {
        if (LogConfig.isLogEnabled()) {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    public void e(Class<?> pClass, String methodName, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    public void e(Class<?> pClass, String methodName, String message, Throwable e) {
        if (LogConfig.isLogEnabled()) {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, message), e);
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, message), e);
            }
        }
    }

    public void e(Class<?> pClass, String methodName, Throwable e, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.e(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)), e);
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)), e);
            }
        }
    }

    /**
     * Writes locally at Log.wtf level but to the server at Loggly.e level, so on the server wtf
     * and e entries differ only in their text and sticky entries.
     */
    public void wtf(Class<?> pClass, String methodName, String message) {
        if (LogConfig.isLogEnabled()) {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, message));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, message));
            }
        }
    }

    public void wtf(Class<?> pClass, String methodName, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)));
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)));
            }
        }
    }

    public void wtf(Class<?> pClass, String methodName, String message, Throwable e) {
        if (LogConfig.isLogEnabled()) {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, message), e);
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                Loggly.e("message", formatMessageForServer(pClass, methodName, message), e);
            }
        }
    }

    public void wtf(Class<?> pClass, String methodName, Throwable e, String format, Object... args) {
        if (LogConfig.isLogEnabled()) {
            Log.wtf(LogConfig.getLogTag(), formatMessage(pClass, methodName, String.format(format, args)), e);
            if (logOnServer) {
                Loggly.setStickyInfo("library", mLogLibName);
                Loggly.setStickyInfo("method", methodName);
                // Like the other wtf overloads, this one sends to the server at error level.
                Loggly.e("message", formatMessageForServer(pClass, methodName, String.format(format, args)), e);
            }
        }
    }

    /**
     * Builds an optional "[library]" prefix, then Class.method() : message; for example name
     * "LogInfoLib", class SettingsTestActivity, method "onCreate" and message "x" give
     * "[LogInfoLib]SettingsTestActivity.onCreate() : x", with no space after the bracket.
     */
    protected String formatMessage(Class<?> pClass, String methodName, String message) {
        StringBuilder sb = new StringBuilder();
        // An empty name drops the brackets entirely, giving "SettingsTestActivity.onCreate() : x"
        // for the same call.
        if (mLogLibName.length() > 0) {
            sb.append("[");
            sb.append(mLogLibName);
            sb.append("]");
        }

        // getSimpleName drops the package; for an anonymous class it returns an empty string, so
        // the line then starts with ".".
        sb.append(pClass.getSimpleName());
        sb.append(".");
        sb.append(methodName);
        sb.append("() : ");
        sb.append(message);

        return sb.toString();
    }

    /**
     * Sets the "class" sticky entry and returns the message unchanged, so the server text lacks
     * formatMessage's prefix; it is evaluated as the Loggly call's argument, so the class entry is
     * already set when that call runs.
     */
    protected String formatMessageForServer(Class<?> pClass, String methodName, String message) {
        Loggly.setStickyInfo("class", pClass.getSimpleName());
        return message;
    }

    /**
     * Debug notifications are not shown (as in the newer com.peldeto.mmx.loginfo Logger).
     */
    public void debugNotification(Context context, String text, String tag, int notifId)
    {
    }

}
