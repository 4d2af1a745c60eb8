/*
 * Gathers diagnostic files into a "logs" folder under the app cache directory and passes them to
 * an email app through a share intent. Each public send method clears that folder, collects log
 * file names (from a fresh logcat dump, from the Logger's file manager, or from the caller),
 * copies any configured databases beside them, and sends only when at least one log name exists.
 * sendEmail resolves every name as cacheDir/logs/<name> and turns it into a FileProvider URI. The
 * subject and body carry the application name, app version and device details.
 */
package com.peldeto.mmx.utility.logger.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.peldeto.mmx.utility.logger.R;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mmx.utility.logger.util.Logger;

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
 * Class used to export the logs
 */

public class LogInfoService {

    /**
     * Used as the email subject suffix, the first line of the body and the prefix of every logcat
     * dump file name.
     */
    private String applicationName;
    /**
     * Stays null when the one-argument constructor is used; every send method then skips database
     * copying.
     */
    private List<String> listDatabases;

    /**
     * Rejects "logger" in any letter case; dumps are named applicationName_..., and the cache
     * cleanup spares names starting with "logger", so a dump named logger_... would never be
     * removed.
     */
    public LogInfoService(String applicationName) throws Exception {
        if (applicationName.equalsIgnoreCase("logger")) {
            throw new Exception("INVALID APP Name");
        }
        this.applicationName = applicationName;
    }

    public LogInfoService(String applicationName, List<String> listDatabases) throws Exception {
        this(applicationName);
        this.listDatabases = listDatabases;
    }

    /**
     * Create an email with the logs & open the email application
     *
     * @param context context needed for the intent
     */
    public void sendLogs(Context context) {
        // Clearing runs before the dump is written, so the new file is not deleted with the old
        // ones.
        File logDir = getAndCleanLogsCacheDir(context);

        List<String> listLogFile = new ArrayList<>();
        // Exporting returns null on an I/O error, and that null is left out of the list.
        String logFileName = exportLogsInCache(context, logDir);
        if (!TextUtils.isEmpty(logFileName)) {
            listLogFile.add(logFileName);
        }

        // A database that fails to copy is dropped from the list without stopping the email.
        List<String> listDatabasesName = new ArrayList<>();
        if (listDatabases != null) {
            for (String databaseName : listDatabases) {
                String dbName = exportDatabaseInCache(context, logDir, databaseName);
                if (!TextUtils.isEmpty(dbName)) {
                    listDatabasesName.add(dbName);
                }
            }
        }

        // If the logcat dump failed, nothing is sent, even when databases were copied.
        if (!listLogFile.isEmpty()) {
            sendEmail(context, context.getString(R.string.log_email_subject) + " " + applicationName, buildEmailBody(context), listLogFile, listDatabasesName);
        }
    }

    public void sendCurrentApplicationLogs(Context context) {
        List<String> listLogFile = new ArrayList<>();

        // Without a file manager the list stays empty and no email goes out, though the folder is
        // still cleaned and databases copied.
        if (Logger.get().getLogToFileManager() != null) {
            listLogFile.add(Logger.get().getLogToFileManager().getCurrentLogFileName());
        }

        File logDir = getAndCleanLogsCacheDir(context);

        List<String> listDatabasesName = new ArrayList<>();
        if (listDatabases != null) {
            for (String databaseName : listDatabases) {
                String dbName = exportDatabaseInCache(context, logDir, databaseName);
                if (!TextUtils.isEmpty(dbName)) {
                    listDatabasesName.add(dbName);
                }
            }
        }

        if (!listLogFile.isEmpty()) {
            sendEmail(context, context.getString(R.string.log_email_subject) + " " + applicationName, buildEmailBody(context), listLogFile, listDatabasesName);
        }
    }

    public void sendAllApplicationLogs(Context context) {
        List<String> listLogFile;

        if (Logger.get().getLogToFileManager() != null) {
            // Copied into a new list so the manager's own collection is never touched here.
            listLogFile = new ArrayList<>(Logger.get().getLogToFileManager().getAllLogFilesName());
        } else {
            listLogFile = new ArrayList<>();
        }

        File logDir = getAndCleanLogsCacheDir(context);

        List<String> listDatabasesName = new ArrayList<>();
        if (listDatabases != null) {
            for (String databaseName : listDatabases) {
                String dbName = exportDatabaseInCache(context, logDir, databaseName);
                if (!TextUtils.isEmpty(dbName)) {
                    listDatabasesName.add(dbName);
                }
            }
        }

        if (!listLogFile.isEmpty()) {
            sendEmail(context, context.getString(R.string.log_email_subject) + " " + applicationName, buildEmailBody(context), listLogFile, listDatabasesName);
        }
    }

    public void sendSelectedLogFile(Context context, String selectedLogFile) {
        List<String> listLogFile = new ArrayList<>();

        // A null selection still runs the cleanup and database copy below but sends nothing.
        if (selectedLogFile != null) {
            listLogFile.add(selectedLogFile);
        }

        File logDir = getAndCleanLogsCacheDir(context);

        List<String> listDatabasesName = new ArrayList<>();
        if (listDatabases != null) {
            for (String databaseName : listDatabases) {
                String dbName = exportDatabaseInCache(context, logDir, databaseName);
                if (!TextUtils.isEmpty(dbName)) {
                    listDatabasesName.add(dbName);
                }
            }
        }

        if (!listLogFile.isEmpty()) {
            sendEmail(context, context.getString(R.string.log_email_subject) + " " + applicationName, buildEmailBody(context), listLogFile, listDatabasesName);
        }
    }

    /**
     * @return the logcat command used to retrieve the logs
     */
    private String buildLogcatCommand() {
        // For a tag T on API 16 and up this yields "logcat -v time -d T:V AndroidRuntime:V *:S":
        // -d dumps the buffer and exits, so the read loop ends, T and AndroidRuntime pass at every
        // level, and *:S silences all other tags.
        StringBuilder sb = new StringBuilder();
        sb.append("logcat");
        sb.append(" -v time");
        sb.append(" -d");
        sb.append(" ");
        sb.append(LogConfig.getLogTag());
        sb.append(":V");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sb.append(" ");
            sb.append("AndroidRuntime");
            sb.append(":V");
        }

        sb.append(" *:S");

        return sb.toString();
    }

    /**
     * Retrieve the logs & write them in a file
     *
     * @param context context needed to create the file
     * @return the file name or null in case of error
     */
    private String exportLogsInCache(Context context, File logDir) {
        BufferedWriter br = null;
        FileWriter fileWriter = null;
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // The name carries a second-level timestamp; the folder was just cleaned, so a clash
            // with an older dump cannot happen here.
            File logFile = new File(logDir, buildLogFilename());
            logFile.createNewFile();

            fileWriter = new FileWriter(logFile);
            br = new BufferedWriter(fileWriter);

            // Runtime.exec splits this command string on whitespace into program and arguments.
            process = Runtime.getRuntime().exec(buildLogcatCommand());

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            StringBuilder log = new StringBuilder();
            // The whole dump is held in memory before a single write.
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }

            br.write(log.toString());
            // Closing here flushes the dump before the name is returned; the finally block handles
            // the error path.
            br.close();
            bufferedReader.close();
            fileWriter.close();

            return logFile.getName();
        } catch (IOException e) {
            Logger.get().e(getClass(), "LogInfoLib", "exportLogsInCache", "A error occurred while writing the log File =>", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    Logger.get().e(getClass(), "LogInfoLib", "exportLogsInCache", "Cannot close br =>", e1);
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    Logger.get().e(getClass(), "LogInfoLib", "exportLogsInCache", "Cannot close fileWriter =>", e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.get().e(getClass(), "LogInfoLib", "exportLogsInCache", "Cannot close bufferedReader =>", e);
                }
            }
            if (process != null) {
                // Ends the logcat process if it is still running.
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Creates cacheDir/logs when missing, otherwise deletes every file in it except those whose
     * names start with "logger" (case-sensitive), and returns the folder in both cases.
     */
    private File getAndCleanLogsCacheDir(Context context) {
        File logDir = new File(context.getCacheDir(), "logs");
        if (!logDir.exists()) {
            logDir.mkdir();
        } else {
            File[] filesToDelete = logDir.listFiles();
            for (File toDeleteFile : filesToDelete) {
                if (!toDeleteFile.getName().startsWith("logger")) {
                    toDeleteFile.delete();
                }
            }
        }
        return logDir;
    }

    /**
     * @return the log file name
     */
    private String buildLogFilename() {
        // hh is a 12-hour field, so 14:05:09 gives "..._02-05-09.txt", the same as 02:05:09; the
        // format uses the default locale.
        return applicationName + "_" + new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss").format(new Date()) + ".txt";
    }

    private void sendEmail(Context context, String subject, String body, List<String> listLogFiles, List<String> listDatabases) {
        // ACTION_SEND_MULTIPLE is needed to carry a list of streams; the empty EXTRA_EMAIL leaves
        // the recipient to the user.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        ArrayList<Uri> listUriFiles = new ArrayList<>();

        //add logs and databases files
        List<String> fileNames = new ArrayList<>(listLogFiles);
        // Log files come first, then databases; all are looked up in the same logs folder, so
        // callers must pass names present there.
        fileNames.addAll(listDatabases);
        for (String logFileName : fileNames) {
            File file = new File(context.getCacheDir(), "logs/" + logFileName);
            // The provider authority must equal the package name, and FileProvider throws
            // IllegalArgumentException when the file lies outside its configured paths.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
            listUriFiles.add(uri);
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUriFiles);

        // No FLAG_ACTIVITY_NEW_TASK is set, so this relies on the caller passing an Activity
        // context.
        context.startActivity(intent);
    }

    /**
     * Produces lines such as "Application : Demo, version 1.2", then model, build fingerprint,
     * language and country; a missing package shows "?" as the version.
     */
    private String buildEmailBody(Context context) {
        StringBuilder body = new StringBuilder();
        body.append("Application : ");
        body.append(applicationName);

        body.append(", version ");

        try {
            body.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            body.append("?");
            Logger.get().w(getClass(), "LogInfoLib", "buildEmailBody", "Could not get app version name", e);
        }
        body.append("\n");

        //Device info
        body.append("Device model : " + Build.MODEL);
        body.append("\n");
        body.append("Build version : " + Build.FINGERPRINT);
        body.append("\n");
        // Gives the three-letter language code and its display name, e.g. "eng/English".
        body.append("Language : " + Locale.getDefault().getISO3Language() + "/" + Locale.getDefault().getDisplayLanguage());
        body.append("\n");
        // Country comes from the resources configuration locale, which can differ from
        // Locale.getDefault() used above.
        body.append("Country : " + context.getResources().getConfiguration().locale.getCountry());
        body.append("\n");

        return body.toString();
    }

    /**
     * Copy a database file into the logs cache directory
     *
     * @param dbName Database file name
     * @return the database file name or null in case of error
     */
    private String exportDatabaseInCache(Context context, File logDir, String dbName) {
        FileChannel source = null;
        FileChannel destination = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Resolves the name inside the app's databases directory; a missing file raises
            // FileNotFoundException, caught below so the method returns null.
            File currentDB = context.getDatabasePath(dbName);
            File backupDB = new File(logDir, dbName);

            fileInputStream = new FileInputStream(currentDB);
            source = fileInputStream.getChannel();

            fileOutputStream = new FileOutputStream(backupDB);
            destination = fileOutputStream.getChannel();
            // One transferFrom call copies up to source.size() bytes into the copy, which keeps
            // the same name under logDir, so returning dbName lets sendEmail find it.
            destination.transferFrom(source, 0, source.size());

            source.close();
            fileInputStream.close();
            destination.close();
            fileOutputStream.close();

            return dbName;
        } catch (IOException e) {
            Logger.get().e(getClass(), "LogInfoLib", "exportDatabase", "A error occurred while writing the database File =>", e);
        } finally {
            // isOpen skips channels already closed on the success path; streams are closed again
            // regardless.
            if (source != null && source.isOpen()) {
                try {
                    source.close();
                } catch (IOException e) {
                    Logger.get().e(getClass(), "LogInfoLib", "exportDatabase", "Cannot close source =>", e);
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.get().e(getClass(), "LogInfoLib", "exportDatabase", "Cannot close fileInputStream =>", e);
                }
            }
            if (destination != null && destination.isOpen()) {
                try {
                    destination.close();
                } catch (IOException e) {
                    Logger.get().e(getClass(), "LogInfoLib", "exportDatabase", "Cannot close destination =>", e);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.get().e(getClass(), "LogInfoLib", "exportDatabase", "Cannot close fileOutputStream =>", e);
                }
            }
        }

        return null;
    }
}
