/*
 * Downloads one file over HTTPS to a path under the app's data directory, after checking free disk
 * space against the advertised size. Progress is reported through the manager as a share of a
 * larger sequence: processNumber downloads split the 0–100 range equally, and processOrder picks
 * this download's slice. The output carries taskState and the echoed uuid. A failed required
 * download ends in Result.failure, while an optional one always succeeds and may still carry an
 * error name.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.helper.DiskSpaceHelper;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.workers.DataEventDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * It is a worker to download sequentially in a worker thread
 */
public class DownloadWorker extends Worker {

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Data.Builder output = new Data.Builder();

        // Retrieve all parameters needed to download the data
        Data inputData = getInputData();
        String url = inputData.getString("url");
        String uuid = inputData.getString("uuid");
        String destination = inputData.getString("destination");
        // The defaults make a standalone download cover the full 0–100 range: one process, in the
        // first slot.
        int processNumber = inputData.getInt("processNumber", 1);
        int processOrder = inputData.getInt("processOrder", 0);// zero-based
        boolean sendEvent = inputData.getBoolean("sendEvents", false);
        boolean isOptional = inputData.getBoolean("optionalRequest", false);

        boolean fileDownloadInProgress = false;
        HttpsURLConnection urlConnection = null;
        try {
            // A missing destination makes the File constructor throw, and the catch below turns
            // that into a failed download.
            final File f = new File(getApplicationContext().getFilesDir().getParentFile(), destination);
            f.getParentFile().mkdirs();
            URL u = new URL(url);
            // The cast assumes an HTTPS URL; any other connection type throws here, and the
            // generic catch absorbs it.
            urlConnection = (HttpsURLConnection) u.openConnection();
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.connect();

            int HttpResult = urlConnection.getResponseCode();
            // Any other status code leaves fileDownloadInProgress false without setting an error
            // key.
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                long contentLength;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    contentLength = urlConnection.getContentLength();
                }
                else {
                    contentLength = urlConnection.getContentLengthLong();
                }
                // The size is passed in whole mebibytes, truncated: a file of 5 MiB and a bit
                // counts as 5, and an unknown length of -1 counts as 0.
                if (DiskSpaceHelper.isFreeMemoryAvailable((contentLength / (1024 * 1024)))) {
                    try (InputStream in = new BufferedInputStream(u.openStream());
                         OutputStream out = new FileOutputStream(f)) {
                    int count;
                    byte[] b = new byte[1024];
                    long readTotal = 0;
                    while ((count = in.read(b)) != -1) {
                        if(isStopped()) {
                            break;
                        }
                        readTotal = readTotal + count;

                        // Calculate the downloading progression, sent as an event if enabled
                        int totalProgression = 100 / processNumber;
                        // Worked example: processNumber 2, processOrder 1, contentLength 1000 and
                        // readTotal 500 give 500/2=250, then 250*100/1000=25, plus 50*1, so 75.
                        // Integer division truncates at each step, and an unknown length
                        // contributes 0, so only the slice start is reported.
                        int progression = (contentLength > 0
                                ? (int) (readTotal / processNumber * 100 / contentLength) : 0)
                                + totalProgression * processOrder;
                        if(sendEvent) {
                            ScanMyCarManager.getInstance().handleEvent(
                                    Event.DOWNLOAD_IN_PROGRESS,
                                    new DataEventDownload(uuid, progression));
                        }
                        out.write(b, 0, count);
                    }
                    out.flush();
                    }
                    // Reached only when the copy block exits without an exception.
                    fileDownloadInProgress = true;
                }
                else {
                    output.putString("error", Event.INSUFFICIENT_SPACE_ERROR.name());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // It is not mandatory to have the result of this worker
        if (!isOptional) {
            if (!fileDownloadInProgress) {
                output.putBoolean("taskState", false);
                output.putString("uuid", uuid);
                return Result.failure(output.build());
            }
        }
        output.putBoolean("taskState", true);
        output.putString("uuid", uuid);
        return Result.success(output.build());
    }
}
