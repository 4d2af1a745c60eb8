/*
 * Plain stand-in (stubs/) for loggliest's Loggly client, which no registry here serves; the
 * Loggly log service is not rebuilt. Written from this app's callers: it sends nothing over the
 * network. Each event goes to logcat (tag "Loggly") and is appended, as one JSON line with the
 * sticky fields, to files/loggly/events.log of the app, kept under the maxSizeOnDisk set (the
 * file is started afresh when it would grow past it). The token and upload intervals are kept
 * only to be shown in the log.
 */
package com.inrista.loggliest;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Loggly {

    private static final String TAG = "Loggly";
    private static final Object LOCK = new Object();
    private static final Map<String, String> STICKY = new LinkedHashMap<>();

    private static File logFile;
    private static long maxSizeOnDisk = 500_000L;
    private static ExecutorService writer;

    private Loggly() {
    }

    /** Starts the setup; nothing is kept until {@link Builder#init()}. */
    public static Builder with(Context context, String token) {
        return new Builder(context, token);
    }

    /** A field added to every later event ({@code null} removes it). */
    public static void setStickyInfo(String key, String value) {
        synchronized (LOCK) {
            if (value == null) {
                STICKY.remove(key);
            } else {
                STICKY.put(key, value);
            }
        }
    }

    public static void v(String key, String msg) {
        log(Log.VERBOSE, "verbose", key, msg, null);
    }

    public static void d(String key, String msg) {
        log(Log.DEBUG, "debug", key, msg, null);
    }

    public static void i(String key, String msg) {
        log(Log.INFO, "info", key, msg, null);
    }

    public static void w(String key, String msg) {
        log(Log.WARN, "warn", key, msg, null);
    }

    public static void w(String key, String msg, Throwable tr) {
        log(Log.WARN, "warn", key, msg, tr);
    }

    public static void e(String key, String msg) {
        log(Log.ERROR, "error", key, msg, null);
    }

    public static void e(String key, String msg, Throwable tr) {
        log(Log.ERROR, "error", key, msg, tr);
    }

    private static void log(int priority, String level, String key, String msg, Throwable tr) {
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, TAG, key + ": " + text);

        final String line;
        final File file;
        final long limit;
        synchronized (LOCK) {
            if (logFile == null || writer == null) {
                return;
            }
            JSONObject event = new JSONObject();
            try {
                for (Map.Entry<String, String> sticky : STICKY.entrySet()) {
                    event.put(sticky.getKey(), sticky.getValue());
                }
                event.put("level", level);
                event.put("timestamp", System.currentTimeMillis());
                event.put(key == null ? "message" : key, msg == null ? "" : msg);
                if (tr != null) {
                    StringWriter trace = new StringWriter();
                    tr.printStackTrace(new PrintWriter(trace));
                    event.put("exception", trace.toString());
                }
            } catch (JSONException ex) {
                Log.w(TAG, "Event not kept", ex);
                return;
            }
            line = event.toString() + '\n';
            file = logFile;
            limit = maxSizeOnDisk;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                append(file, line, limit);
            }
        });
    }

    private static void append(File file, String line, long limit) {
        byte[] bytes = line.getBytes(Charset.forName("UTF-8"));
        boolean restart = file.length() + bytes.length > limit;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, !restart), "UTF-8")) {
            out.write(line);
        } catch (IOException ex) {
            Log.w(TAG, "Could not write " + file, ex);
        }
    }

    /** The setup of {@link #with}: the options, then {@link #init()}. */
    public static final class Builder {

        private final Context context;
        private final String token;
        private boolean appendDefaultInfo;
        private int uploadIntervalLogCount;
        private int uploadIntervalSecs;
        private long maxSizeOnDisk = 500_000L;

        private Builder(Context context, String token) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.token = token;
        }

        /** Adds the device and app fields (model, OS version, package) as sticky fields. */
        public Builder appendDefaultInfo(boolean append) {
            this.appendDefaultInfo = append;
            return this;
        }

        /** Kept for the log only: nothing is uploaded. */
        public Builder uploadIntervalLogCount(int count) {
            this.uploadIntervalLogCount = count;
            return this;
        }

        /** Kept for the log only: nothing is uploaded. */
        public Builder uploadIntervalSecs(int seconds) {
            this.uploadIntervalSecs = seconds;
            return this;
        }

        /** Most bytes the local log file may take. */
        public Builder maxSizeOnDisk(long bytes) {
            this.maxSizeOnDisk = Math.max(1024L, bytes);
            return this;
        }

        public void init() {
            File dir = new File(context.getFilesDir(), "loggly");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                Log.w(TAG, "Could not create " + dir + "; events go to logcat only");
            }
            synchronized (LOCK) {
                Loggly.logFile = dir.isDirectory() ? new File(dir, "events.log") : null;
                Loggly.maxSizeOnDisk = maxSizeOnDisk;
                if (Loggly.writer == null) {
                    Loggly.writer = Executors.newSingleThreadExecutor();
                }
            }
            if (appendDefaultInfo) {
                setStickyInfo("appname", context.getPackageName());
                setStickyInfo("devicemodel", Build.MODEL);
                setStickyInfo("androidversion", Build.VERSION.RELEASE);
            }
            Log.i(TAG, "Local stand-in: events kept in " + logFile + " (no upload; token "
                    + (token == null || token.isEmpty() ? "not set" : "set") + ", every "
                    + uploadIntervalLogCount + " events or " + uploadIntervalSecs + " s would have been the upload pace)");
        }
    }
}
