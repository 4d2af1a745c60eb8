package com.peldeto.loginfo.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.peldeto.loginfo.R;
import com.peldeto.loginfo.util.LibLogger;
import com.peldeto.loginfo.util.LogConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p/>
 * Service to send logs by email of the application
 */
@SuppressLint("SimpleDateFormat")
public class LogInfoService {
    /**
     * Directory where logs files are exported
     */
    public static final String LOG_FILE_DIR = "logs";

    private static final String LOG_FILE_EXTENSION = ".txt";

    /**
     * Name of the application
     */
    private String applicationName;

    /**
     * List of databases to export
     */
    private List<String> listDatabases;

    /**
     * The constructor with the application name
     *
     * @param applicationName the name of the application
     */
    public LogInfoService(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * The constructor with the application name and the databases to export
     *
     * @param applicationName the name of the application
     * @param listDatabases   the list of database to export
     */
    public LogInfoService(String applicationName, List<String> listDatabases) {
        this(applicationName);
        this.listDatabases = listDatabases;
    }

    /**
     * Call this method in the activity to call the service. It will generate a logcat report into a text file and opens
     * a email intent to send it
     *
     * @param context the context to use to exexute this action
     */
    public void sendLogs(Context context) {
        // Must run before any export, because it empties the directory that the exports below
        // write into.
        File logsCacheDir = getLogsCacheDir(context);
        String logcatFilename = exportLogsInCache(context, logsCacheDir);

        List<String> listDatabaseExportedFilename = new ArrayList<>();
        if (listDatabases != null) {
            for (String databaseName : listDatabases) {
                String exportedFilename = exportDatabaseInCache(context, logsCacheDir, databaseName);
                if (!TextUtils.isEmpty(exportedFilename)) {
                    listDatabaseExportedFilename.add(exportedFilename);
                }
            }
        }

        // No email is opened when the logcat export failed, even if some databases were copied;
        // the database list alone is never sent.
        if (logcatFilename != null) {
            sendEmail(
                    context,
                    context.getString(R.string.log_email_subject) + " " + applicationName,
                    buildEmailBody(context),
                    logcatFilename,
                    listDatabaseExportedFilename);
        }
    }

    // -- internal method --

    /**
     * Creates the command to call logcat
     *
     * @return the command to execute to get the logcat
     */
    private String buildLogcatCommand() {
        // Dumps (-d) the buffer once and exits instead of following it, so readLine() below
        // reaches end of stream. The filter keeps verbose output for the library tag and silences
        // every other tag with "*:S".
        StringBuilder commandBuilder = new StringBuilder("logcat")
                .append(" -v time")
                .append(" -d")
                .append(" ")
                .append(LogConfig.getLogTag())
                .append(":V");
        // From Jelly Bean on, an app's logcat only shows its own process, so crash traces under
        // AndroidRuntime are added at that level and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            commandBuilder.append(" ")
                    .append("AndroidRuntime")
                    .append(":V");
        }
        commandBuilder.append(" *:S");
        return commandBuilder.toString();
    }

    /**
     * Exports the logs into a text file.
     *
     * @param context the context to use to execute this action
     * @param cacheDir the cache directory into which store the logs
     * @return logs filename exported
     */
    private final String exportLogsInCache(Context context, File cacheDir) {
        BufferedWriter br = null;
        FileWriter fileWriter = null;
        String logFileName = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            File logFile = new File(cacheDir, buildLogFilename());
            logFile.createNewFile();

            fileWriter = new FileWriter(logFile);
            br = new BufferedWriter(fileWriter);

            // The process is destroyed in finally; the read loop ends only when logcat
            // closes its output.
            process = Runtime.getRuntime().exec(buildLogcatCommand());

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            String line;
            // The whole dump is buffered in memory before writing, so a large log buffer costs as
            // much heap as its size.
            while ((line = reader.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
            br.write(log.toString());

            // The streams are closed here on success and again in finally; a second close on these
            // writers has no effect.
            br.close();
            reader.close();
            fileWriter.close();

            // get the name of the log file
            logFileName = logFile.getName();
        } catch (IOException e) {
            LibLogger.get()
                        .e(getClass(),
                                "exportLogsInCache",
                                "A error occured while writing the log File =>",
                                e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LibLogger.get()
                                .e(getClass(),
                                        "exportLogsInCache",
                                        "Cannot close br =>",
                                        e);
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    LibLogger.get()
                                .e(getClass(),
                                        "exportLogsInCache",
                                        "Cannot close fileWriter =>",
                                        e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LibLogger.get()
                                .e(getClass(),
                                        "exportLogsInCache",
                                        "Cannot close reader =>",
                                        e);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return logFileName;
    }

    /**
     * Gets the directory for the exported logs. If it already exists, delete all files from it
     *
     * @param context the context to use to define the cache directory
     * @return the cache directory used for logs
     */
    private File getLogsCacheDir(Context context) {
        File logsFinalCacheDir = new File(context.getCacheDir(), LOG_FILE_DIR);
        if (!logsFinalCacheDir.exists()) {
            // mkdir() creates only the last level; the app cache dir is expected to already exist.
            // A failed mkdir is not checked, so the later file writes would fail and be logged
            // instead.
            logsFinalCacheDir.mkdir();
        } else {
            // Clear log folder
            for (File file : logsFinalCacheDir.listFiles()) {
                // Deletes plain files only; a subdirectory that is not empty survives because
                // File.delete() fails on it silently.
                file.delete();
            }
        }
        return logsFinalCacheDir;
    }

    /**
     * Gets the filename for the exported logs
     *
     * @return the filename
     */
    private String buildLogFilename() {
        // Uses a 12-hour clock with no AM/PM marker, so exports made twelve hours apart get the
        // same name, e.g. "App_05-03-2020_02-10-00.txt" at 02:10 and at 14:10.
        return applicationName + "_" + new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss").format(new Date()) + LOG_FILE_EXTENSION;
    }

    /**
     * Opens an email intent to send email with the log file
     *
     * @param context             the context to use to start the intent
     * @param subject             the subject of the email
     * @param body                the body of the email
     * @param logFilename         the filename of the log
     * @param listDatabaseToSend the list of the database to send by email
     */
    private void sendEmail(
            Context context,
            String subject,
            String body,
            String logFilename,
            List<String> listDatabaseToSend) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // One generic MIME type covers both the text log and the binary database copies.
        emailIntent.setType("application/x-stream");

        // An empty recipient list leaves the address for the user to fill in the mail client.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Rebuilds the body instead of using the body parameter, which is therefore ignored.
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildEmailBody(context));

        ArrayList<Uri> fileUris = new ArrayList<>();
        // Attachments are content URIs built from the provider authority plus the bare file name,
        // so that provider must resolve names relative to the logs cache directory.
        String uriLogCache = "content://" + context.getString(R.string.log_provider_authority) + "/";
        fileUris.add(Uri.parse(uriLogCache + logFilename));
        for (String databaseToSend : listDatabaseToSend) {
            fileUris.add(Uri.parse(uriLogCache + databaseToSend));
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

        context.startActivity(emailIntent);
    }

    /**
     * Builds the email body
     *
     * @param context the context
     * @return the email body
     */
    private String buildEmailBody(Context context) {
        StringBuilder result = new StringBuilder()
                .append("Application : ")
                .append(applicationName)
                .append(", version ");

        try {
            // The flags value 0 asks for basic package info only, which is enough to read
            // versionName.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            result.append(version);
        } catch (PackageManager.NameNotFoundException e) {
            // A "?" keeps the body readable when the own package cannot be looked up.
            result.append("?");
            LibLogger.get()
                        .w(getClass(), "buildEmailBody", "Could not get app version name", e);
        }

        result.append("\n")
                .append("Device model : " + Build.MODEL)
                .append("\n")
                .append("Build version : " + Build.FINGERPRINT)
                .append("\n")
                .append("Language : " + Locale.getDefault().getISO3Language()
                        + "/" + Locale.getDefault().getDisplayLanguage())
                .append("\n")
                .append("Country : " + context.getResources().getConfiguration().locale.getCountry())
                .append("\n");

        return result.toString();
    }

    /**
     * Export a database into the cache
     *
     * @param context the context to use to execute this action
     * @param cacheDir the cache directory store the database
     * @param databaseToExport the name of the database to export
     * @return name of the exported database file
     */
    private String exportDatabaseInCache(Context context, File cacheDir, String databaseToExport) {
        String databaseExportedFilename = null;
        FileChannel source = null;
        FileChannel destination = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        // The destination keeps the database name as its file name, so that name also becomes the
        // attachment name in the URI.
        File fileDatabaseSource = context.getDatabasePath(databaseToExport);
        File fileDatabaseDestination = new File(cacheDir, databaseToExport);

        try {
            fileInputStream = new FileInputStream(fileDatabaseSource);
            source = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(fileDatabaseDestination);
            destination = fileOutputStream.getChannel();
            // Copies from position 0 up to the size read when the copy starts; a database being
            // written at the same moment may be copied in an inconsistent state.
            destination.transferFrom(source, 0, source.size());
            source.close();
            fileInputStream.close();
            destination.close();
            fileOutputStream.close();

            // Assigned only after the copy and all closes succeed; on failure null is returned and
            // sendLogs leaves this database out.
            databaseExportedFilename = databaseToExport;
        } catch (IOException e) {
            LibLogger.get()
                        .e(getClass(),
                                "exportDatabase",
                                "A error occured while writing the database File =>",
                                e);
        } finally {
            // The isOpen() checks avoid closing channels that were already closed on the success
            // path.
            if (source != null && source.isOpen()) {
                try {
                    source.close();
                } catch (IOException e) {
                    LibLogger.get()
                                .e(getClass(),
                                        "exportDatabase",
                                        "Cannot close source =>",
                                        e);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LibLogger.get()
                                .e(getClass(),
                                        "exportDatabase",
                                        "Cannot close fileInputStream =>",
                                        e);
                }
            }
            if (destination != null && destination.isOpen()) {
                try {
                    destination.close();
                } catch (IOException e) {
                    LibLogger.get()
                                .e(getClass(),
                                        "exportDatabase",
                                        "Cannot close destination =>",
                                        e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LibLogger.get()
                                .e(getClass(),
                                        "exportDatabase",
                                        "Cannot close fileOutputStream =>",
                                        e);
                }
            }
        }

        return databaseExportedFilename;
    }
}
